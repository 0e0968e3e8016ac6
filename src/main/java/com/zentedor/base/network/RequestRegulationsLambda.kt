/*
 * Produces a self-contained HTML consent page that asks whether advertising may be personalized,
 * and passes it as one string to the listener given at construction. Calling the instance runs the
 * whole flow: the page is built from a literal, trimmed of its indentation, and delivered once.
 * The page's script fills in its text from a per-language table and lets the user switch language.
 * On accept or deny, it swaps the question for a matching message and a close link. Any throwable
 * raised along the way is caught and reported as an SDK event instead of reaching the caller.
 */
package com.zentedor.base.network

import com.zentedor.base.logging.SdkEvents
import com.zentedor.base.util.substringBetween
import java.net.UnknownHostException

/**
 * The listener is the only output: invoke returns Unit and hands the page over solely through this
 * function.
 */
class RequestRegulationsLambda(private val listener: (String) -> Unit) {

    /**
     * The operator form lets a holder call the instance like a function, as in
     * regulationsLambda(). Because it is suspend, it must be called from a coroutine or another
     * suspend function.
     */
    suspend operator fun invoke() {
        // The try covers both building the string and the listener call, so an exception thrown
        // inside the listener is also caught below. The literal passes through trimIndent, which
        // drops the blank first line and the whitespace-only closing line. It also strips the
        // twelve-space margin shared by every non-blank line and leaves the tabs and deeper spaces
        // as written.
        try {
            // Inside the page, init lists every key of localizedContent as an option, labelled by
            // its languageName (or its code if it has none) and sorted by that label; with only en
            // present, the select holds one option, English. setLanguage writes each entry into
            // the element whose id is content- plus the key, using innerHTML, so entries may carry
            // markup. Keys with no such element, such as languageName, are skipped, and an unknown
            // code falls back to en. The starts-hidden class keeps both result messages and the
            // footer invisible until respond gives the chosen message and the footer an inline
            // display of block.
            val html = """

            <!DOCTYPE html> 
            <html>
            	<head>
            		<meta name="viewport" content="width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=no">
            		<style>
            			html {
            				box-sizing: border-box;
            				height: 100%;
            			}

            			body {
            				background-color: #eef;
            				box-sizing: border-box;
            				color: #202020;
            				font-family: roboto;
            				font-size: 4vw;
            				margin: 0;
            				min-height: 100%;
            				padding: 0;
            				-webkit-touch-callout: none;
            				-webkit-user-select: none;
            			}

            			@media screen and (min-width: 600px) {
            				body {
            					font-size: 1.2rem;
            				}
            			}

            			body.response {
            				padding-bottom: 5em;
            				position: relative;
            			}

            			a:link,
            			a:visited,
            			a:active {
            				color: #2696dd;
            			}

            			.header {
            				background-color: #fafafa;
            				padding: 1em 0;
            				text-align: center;
            				width: 100%;
            			}

            			.title {
            				font-size: 1.2em;
            				font-weight: bold;
            				line-height: 150%;
            			}

            			.content {
            				line-height: 140%;
            				margin: 0.5em auto;
            				max-width: 90%;
            				width: 600px;
            			}

                        .buttons {
                            border-collapse:separate;
                            border-spacing:5px;
                            display: table;
                            width: 100%;
                        }

            			.button-container {
                            display: table-cell; 
            				font-size: 1.2em;
                            width: 30%;
            				text-align: center;
            			}

            			.primary-button:link,
            			.primary-button:visited,
            			.primary-button:active {
            				background-color: #0645ad;
            				border-radius: 1.5em;
            				color: white;
            				display: block;
            				margin: 2em auto;
            				padding: 1em 0;
            				text-decoration: none;
            				width: 100%;
            			}

            			.secondary-button:link,
            			.secondary-button:visited,
            			.secondary-button:active {
            				background-color: #CC2200;
            				border-radius: 1.5em;
            				color: white;
            				display: block;
            				margin: 2em auto;
            				padding: 1em 0;
            				text-decoration: none;
            				width: 100%;
            			}

            			.explanation {
            				margin: auto;
            				text-align: center;
            				width: 20em;
            			}

            			.footer {
            				bottom: 0;
            				left: 0;
            				line-height: 130%;
            				padding-bottom: 1.2em;
            				position: absolute;
            				right: 0;
            				text-align: center;
            			}

            			.footer a:link,
            			.footer a:visited,
            			.footer a:active {
            				color: black;
            				display: block;
            				text-decoration: none;
            				width: 100%;
            			}

                        .language-selector {
            				bottom: 0;
            				left: 0;
                            padding-bottom: 1.2em;
                            position: absolute;
                            right: 0;
            				text-align: center;
                            width: 100%;
                        }

            			.starts-hidden {
            				display: none;
            			}
            		</style>
            	</head>
            	<body>
            		<div class="header">
            			<div class="title" id="content-title"></div>
            		</div>
            		<div class="agreement content">
            			<div class="language-selector"> <select id="language-select"> </select> </div>
            			<div id="content-agreement"></div>
                        <div class="buttons">
                            <div class="button-container"> <a class="primary-button" href="zentedor://regulations?yes" id="accept-button"> <span id="content-agreeLabel"></span> </a> </div>
                            <div class="button-container"> <a class="secondary-button" href="zentedor://regulations?no" id="deny-button"> <span id="content-denyLabel"></span> </a> </div>
                        </div>
            		</div>
            		<div class="accepted content starts-hidden" id="content-acceptedMessage"></div>
            		<div class="denied content starts-hidden" id="content-deniedMessage"></div>
            		<div class="footer starts-hidden">
            			<a href="zentedor://close">
            				<svg version="1.1" xmlns="http://www.w3.org/2000/svg" xmlns:xlink="http://www.w3.org/1999/xlink" x="0px" y="0px" width="1.5em" height="1.5em" viewBox="0 0 1024 1024">
            					<g transform="scale(1 -1) translate(0 -950)">
            						<path fill="#000" d="M512 -11c253 0 459 206 459 459s-206 459 -459 459s-459 -206 -459 -459s206 -459 459 -459zM512 843c218 0 395 -177 395 -395s-177 -395 -395 -395s-395 177 -395 395s177 395 395 395zM557 448l120 -119c12 -13 12 -33 0 -46c-7 -6 -15 -9 -23 -9s-17 3 -23 9 l-119 120l-119 -120c-7 -6 -15 -9 -23 -9s-16 3 -23 9c-12 13 -12 33 0 46l120 119l-119 119c-13 13 -13 33 0 46c12 12 32 12 45 0l119 -120l119 119c13 13 33 13 46 0c12 -12 12 -32 0 -45z" />
            					</g>
            				</svg>
            				<br> <span id="content-closeWindowLabel"></span> 
            			</a>
            		</div>
            		<script>
            			var localizedContent = {
            				"en": {
            					"acceptedMessage": "<p>Great! We hope you enjoy your personalized advertising!</p>",
            					"agreeLabel": "Yes, I agree.",
            					"agreement": "<p>This app personalizes your advertising through <a href=\"https://ads-sdk.example\">ZenteDor</a><br><p>By agreeing, you are confirming that you are over the age of 16 and would like a personalized advertising.</p>",
            					"closeWindowLabel": "Close window",
            					"deniedMessage": "<p>Okay, ZenteDor and partners won't collect your data for personalized advertising.</p>",
            					"denyLabel": "No, thank you.",
            					"languageName": "English",
            					"title": "Personalize your advertising"
            				}
            			};
            			var initialLanguage = 'en';
            			var q = document.querySelector.bind(document);

            			function setLanguage(language) {
            				var content = localizedContent[language] || localizedContent['en'];
            				Object.keys(content).forEach(function(key) {
            					var selector = '#content-' + key;
            					var element = q(selector);
            					if (element) {
            						element.innerHTML = content[key];
            					}
            				});
            			}

            			function respond(accepted) {
            				var agreement = q('.agreement');
            				var body = q('body');
            				var showContent = accepted ? q('.accepted') : q('.denied');
            				var footer = q('.footer');
            				body.classList.add('response');
            				agreement.style.display = 'none';
            				showContent.style.display = 'block';
            				footer.style.display = 'block';
            			}

            			function init() {
            				var languageSelect = q('#language-select'); /* Populate language select */
            				var languages = [];
            				Object.keys(localizedContent).forEach(function(code) {
            					var name = localizedContent[code]['languageName'] || code;
            					languages.push({
            						code: code,
            						name: name
            					});
            				});
            				languages.sort(function(a, b) {
            					if (a.name < b.name) {
            						return -1;
            					}
            					if (a.name > b.name) {
            						return 1;
            					}
            					return 0;
            				});
            				languages.forEach(function(language) {
            					var option = document.createElement('option');
            					option.setAttribute('value', language.code);
            					option.innerHTML = language.name;
            					languageSelect.appendChild(option);
            				});
            				setLanguage(initialLanguage);
            				languageSelect.value = initialLanguage;
            				languageSelect.addEventListener('change', function(e) {
            					var selectedOption = q('#language-select option:checked');
            					setLanguage(selectedOption.value);
            				});
            				q('#accept-button').addEventListener('click', function() {
            					respond(true);
            				});
            				q('#deny-button').addEventListener('click', function() {
            					respond(false);
            				});
            			}
            			init();
            	  </script> 
            	</body>
            </html>

        """.trimIndent()
            // The listener receives only text; the script runs once whatever receives it loads the
            // HTML. There, the accept and deny handlers call respond, which hides the agreement,
            // shows the accepted or denied message and reveals the footer's close link. Neither
            // handler cancels the click, so the link's custom-scheme URL, whose query is yes or
            // no, is still followed after the swap.
            listener.invoke(html)
        } catch (e: Throwable) {
            // Only UnknownHostException gets its own event. The message is passed through a safe
            // call, so a null message gives a null argument instead of a crash.
            if (e is UnknownHostException) {
                // The host name is quoted inside the exception message
                SdkEvents.UnableToConnect(e.message?.substringBetween('"'))
            } else {
                // Every other throwable, including any failure raised from inside the listener,
                // goes to the general exception event.
                SdkEvents.HandleException(e)
            }
        }
    }

}
