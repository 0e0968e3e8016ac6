/*
 * Turns command URLs sent by an MRAID creative into calls on an MraidListener. handleEvent logs
 * the URL, parseCommand splits it into a command name and decoded query parameters, and
 * Commands.find maps the name to an enum value. Unknown names are logged and dropped. Each branch
 * reads the parameters it needs and returns without calling the listener when one is missing or
 * cannot be parsed.
 */
package com.zentedor.mraid.common

import com.zentedor.base.logging.MraidEvents
import com.zentedor.base.logging.SdkEvents
import com.zentedor.mraid.models.MraidOrientation
import com.zentedor.mraid.models.MraidOrientationProperties
import com.zentedor.mraid.models.MraidResizeProperties

import java.io.UnsupportedEncodingException
import java.net.URLDecoder

class MraidCommander(private val mraidListener: MraidListener) {

  fun handleEvent(commandUrl: String) {
    MraidEvents.HandleEvent(commandUrl)
    val (command, params) = parseCommand(commandUrl)
    val mraidCommand = Commands.find(command)
    if (mraidCommand == null) {
      MraidEvents.UnknownCommand(command)
    } else {
      when (mraidCommand) {
        Commands.Close -> mraidListener.close()
        Commands.CreateCalendarEvent -> mraidListener.createCalendarEvent(
            params["eventJSON"] ?: return)
        // Unlike open, expand is still called when url is absent, receiving null.
        Commands.Expand -> mraidListener.expand(params["url"])
        Commands.Open -> mraidListener.open(params["url"] ?: return)
        Commands.PlayVideo -> mraidListener.playVideo(params["url"] ?: return)
        Commands.Resize -> mraidListener.resize()
        Commands.SetOrientationProperties -> {
          // toBoolean is true only for "true" in any letter case; any other present value becomes
          // false instead of aborting.
          val allowOrientationChange = params["allowOrientationChange"]?.toBoolean() ?: return
          val forceOrientationString = params["forceOrientation"] ?: return
          val forceOrientation = MraidOrientation[forceOrientationString]
          val properties = MraidOrientationProperties(allowOrientationChange, forceOrientation)
          mraidListener.setOrientationProperties(properties)
        }
        Commands.SetResizeProperties -> {
          // All five values must be present and the first four must be integers; for example,
          // width=abc ends the call with no listener call.
          val width = params["width"]?.toIntOrNull() ?: return
          val height = params["height"]?.toIntOrNull() ?: return
          val offsetX = params["offsetX"]?.toIntOrNull() ?: return
          val offsetY = params["offsetY"]?.toIntOrNull() ?: return
          val allowOffscreen = params["allowOffscreen"]?.toBoolean() ?: return
          val properties = MraidResizeProperties(width, height, offsetX, offsetY, allowOffscreen)
          mraidListener.setResizeProperties(properties)
        }
        Commands.StorePicture -> mraidListener.storePicture(params["url"] ?: return)
      }
    }
  }

  private fun parseCommand(commandUrl: String): Pair<String, HashMap<String, String>> {
    // The URL is split on '?', '&' and '=' first, then each key and value is decoded, so an
    // encoded '&' or '=' stays inside its value.
    fun decode(part: String) = try {
      URLDecoder.decode(part, "UTF-8")
    } catch (e: UnsupportedEncodingException) { SdkEvents.HandleException(e); part }
    catch (e: IllegalArgumentException) {
      // Malformed escape sequences: keep the raw part
      part
    }

    // Skip the 8-character scheme prefix ("mraid://")
    var command = commandUrl.drop(8)
    val params = HashMap<String, String>()
    // Only the first '?' splits; any later '?' stays inside the query string.
    val startQueryString = command.indexOf('?')
    if (startQueryString != -1) {
      val queryString = command.substring(startQueryString + 1)
      command = command.substring(0, startQueryString)
      // Dropping trailing empty tokens means "a=1&" yields the single token "a=1".
      val tokens = queryString.split('&').dropLastWhile { it.isEmpty() }
      for (token in tokens) {
        val startKey = token.indexOf('=')
        // Tokens with no '=' are skipped, including empty tokens from "&&".
        if (startKey == -1) continue
        // Splitting at the first '=' keeps the rest in the value, so "k=a=b" gives value "a=b".
        val key = decode(token.substring(0, startKey))
        val value = decode(token.substring(startKey+1))
        // A repeated key keeps the last value seen.
        params[key] = value
      }
    }
    return Pair(command, params)
  }

  private enum class Commands(val command: String) {
    Close("close"),
    CreateCalendarEvent("createCalendarEvent"),
    Expand("expand"),
    Open("open"),
    PlayVideo("playVideo"),
    Resize("resize"),
    SetOrientationProperties("setOrientationProperties"),
    SetResizeProperties("setResizeProperties"),
    StorePicture("storePicture");
    companion object {
      /**
       * Matching is exact and case-sensitive; no match returns null.
       */
      fun find(command: String) = Commands.values().find { command == it.command }
    }
  }

}
