package com.zentedor.mraid.common

/**
 * The MRAID bridge that every creative page gets: window.mraid, set by MraidInjector and called by
 * the creative, whose commands reach MraidCommander as mraid://command?key=value.
 */
const val MRAID_BRIDGE = """
(function() {
	var listeners = {};
	var state = 'loading';
	var viewable = false;
	var placementType = 'inline';
	var supported = {};
	var maxSize = {};
	var screenSize = {};
	var defaultPosition = {};
	var currentPosition = {};

	function fire(event, args) {
		(listeners[event] || []).slice().forEach(function(listener) {
			listener.apply(null, args);
		});
	}

	function call(command, params) {
		var query = Object.keys(params || {}).map(function(key) {
			return key + '=' + encodeURIComponent(params[key]);
		}).join('&');
		window.location.href = 'mraid://' + command + (query ? '?' + query : '');
	}

	function position(x, y, width, height) {
		return {x: x, y: y, width: width, height: height};
	}

	window.mraid = {
		SUPPORTED_FEATURES: {CALENDAR: 'calendar', INLINEVIDEO: 'inlineVideo', SMS: 'sms', STOREPICTURE: 'storePicture', TEL: 'tel'},
		LogLevelEnum: {DEBUG: 0, INFO: 1, WARNING: 2, ERROR: 3, NONE: 4},
		logLevel: 4,

		addEventListener: function(event, listener) {
			(listeners[event] = listeners[event] || []).push(listener);
		},
		removeEventListener: function(event, listener) {
			listeners[event] = listener ? (listeners[event] || []).filter(function(l) { return l !== listener; }) : [];
		},
		getState: function() { return state; },
		isViewable: function() { return viewable; },
		supports: function(feature) { return supported[feature] === true; },
		getPlacementType: function() { return placementType; },
		getMaxSize: function() { return maxSize; },
		getScreenSize: function() { return screenSize; },
		getDefaultPosition: function() { return defaultPosition; },
		getCurrentPosition: function() { return currentPosition; },

		fireReadyEvent: function() { fire('ready', []); },
		fireStateChangeEvent: function(newState) { state = newState; fire('stateChange', [newState]); },
		fireViewableChangeEvent: function(isViewable) { viewable = isViewable; fire('viewableChange', [isViewable]); },
		setCurrentPosition: function(x, y, width, height) {
			currentPosition = position(x, y, width, height);
			fire('sizeChange', [width, height]);
		},
		setDefaultPosition: function(x, y, width, height) { defaultPosition = position(x, y, width, height); },
		setSupports: function(feature, value) { supported[feature] = value; },
		setMaxSize: function(width, height) { maxSize = {width: width, height: height}; },
		setPlacementType: function(type) { placementType = type; },
		setScreenSize: function(width, height) { screenSize = {width: width, height: height}; },

		close: function() { call('close'); },
		open: function(url) { call('open', {url: url}); },
		expand: function(url) { call('expand', url ? {url: url} : {}); },
		resize: function() { call('resize'); },
		playVideo: function(url) { call('playVideo', {url: url}); },
		storePicture: function(url) { call('storePicture', {url: url}); },
		createCalendarEvent: function(event) { call('createCalendarEvent', {eventJSON: JSON.stringify(event)}); },
		setOrientationProperties: function(properties) {
			call('setOrientationProperties', {
				allowOrientationChange: properties.allowOrientationChange,
				forceOrientation: properties.forceOrientation
			});
		},
		setResizeProperties: function(properties) {
			call('setResizeProperties', {
				width: properties.width,
				height: properties.height,
				offsetX: properties.offsetX,
				offsetY: properties.offsetY,
				allowOffscreen: properties.allowOffscreen
			});
		}
	};
})();
"""
