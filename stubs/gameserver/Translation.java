/*
 * Stand-in for the translation service (CGI POST /public/Translate): for each text of the JSON
 * array "texts" it detects the language from the script of its letters and "translates" it by
 * tagging it with the target language. The type is UNTRANSLATED when every text already is in the
 * target language, otherwise NORMAL.
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

class Translation {

    static void handle(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> params = GameServer.params(exchange);
            String target = params.get("target_lang");
            JSONArray texts = new JSONArray(params.get("texts"));
            JSONArray translations = new JSONArray();
            boolean translated = false;
            for (int i = 0; i < texts.length(); i++) {
                String text = texts.getString(i);
                String source = params.containsKey("source_lang") ? params.get("source_lang") : detect(text);
                translated |= !source.equals(target);
                translations.put(new JSONObject().put("source_lang", source)
                        .put("text", source.equals(target) ? text : "[" + target + "] " + text));
            }
            GameServer.cgi(exchange, new JSONObject().put("result", new JSONObject()
                    .put("type", translated ? "NORMAL" : "UNTRANSLATED").put("translations", translations)).toString());
        } catch (Exception e) {
            GameServer.send(exchange, 400, "text/plain", "malformed translation request: " + e);
        }
    }

    private static String detect(String text) {
        for (char c : text.toCharArray()) {
            Character.UnicodeScript script = Character.UnicodeScript.of(c);
            switch (script) {
                case HAN:
                    return "zh";
                case HANGUL:
                    return "ko";
                case HIRAGANA:
                case KATAKANA:
                    return "ja";
                case CYRILLIC:
                    return "ru";
                case THAI:
                    return "th";
                case ARABIC:
                    return "ar";
                default:
            }
        }
        return "en";
    }
}
