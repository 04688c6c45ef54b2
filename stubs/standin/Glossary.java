// Stand-in for machine translation (which would outgrow all its callers): the small glossary
// beside this file (glossary.tsv), turned word by word, longest entry first.
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class Glossary {

    private static List<String> codes;
    private static final List<String[]> rows = new ArrayList<String[]>();

    private static synchronized void load() throws Exception {
        if (codes != null) {
            return;
        }
        BufferedReader reader = Files.newBufferedReader(Paths.get(System.getProperty("glossary.file", "stubs/standin/glossary.tsv")), StandardCharsets.UTF_8);
        codes = Arrays.asList(reader.readLine().split("\t"));
        for (String line; (line = reader.readLine()) != null; ) {
            rows.add(line.toLowerCase(Locale.ROOT).split("\t"));
        }
        reader.close();
    }

    /** Returns the text turned from one language code into another, or null for an unknown code. */
    public static String translate(String text, String from, String to) throws Exception {
        load();
        int f = codes.indexOf(from), t = codes.indexOf(to);
        if (f < 0 || t < 0) {
            return null;
        }
        String source = text.toLowerCase(Locale.ROOT);
        boolean spaced = !to.equals("zh") && !to.equals("jp");
        StringBuilder out = new StringBuilder();
        int i = 0;
        while (i < source.length()) {
            char c = source.charAt(i);
            if (!Character.isLetterOrDigit(c)) {
                if (!Character.isWhitespace(c)) {
                    out.append(c);
                }
                i++;
                continue;
            }
            String best = null, word = null;
            for (String[] row : rows) {
                String entry = row[f];
                int end = i + entry.length();
                if (source.startsWith(entry, i) && (best == null || entry.length() > best.length())
                        && (end == source.length() || !Character.isLetter(source.charAt(end)) || !isSpaced(c))) {
                    best = entry;
                    word = row[t];
                }
            }
            // A word that the glossary lacks is copied from the original text unchanged, with its
            // case kept, where machine translation would translate it.
            if (best == null) {
                int end = i + 1;
                while (isSpaced(c) && end < source.length() && Character.isLetterOrDigit(source.charAt(end))) {
                    end++;
                }
                best = text.substring(i, end);
                word = best;
            }
            if (spaced && out.length() > 0) {
                out.append(' ');
            }
            out.append(word);
            i += best.length();
        }
        return out.toString();
    }

    // Scripts that separate words with spaces are matched word by word; the others char by char.
    private static boolean isSpaced(char c) {
        Character.UnicodeScript script = Character.UnicodeScript.of(c);
        return script != Character.UnicodeScript.HAN && script != Character.UnicodeScript.HIRAGANA
                && script != Character.UnicodeScript.KATAKANA && script != Character.UnicodeScript.THAI;
    }
}
