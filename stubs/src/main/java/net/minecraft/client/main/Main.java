// Stand-in for Minecraft's client launcher: runs the host with the keyboard read from standard input.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class Main {
    private Main() {
    }

    /**
     * Each input line is one tick naming the keys held (attack, use, shift, r, dodge, mode, left, right; spaces or
     * commas); `wait N` is N ticks with no key; `#` starts a comment; a line left empty is no tick.
     */
    public static void main(String[] args) {
        int code = 0;
        try {
            Host.load();
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            int lineNo = 0;
            for (String line; (line = in.readLine()) != null; ) {
                lineNo++;
                int hash = line.indexOf('#');
                String text = (hash >= 0 ? line.substring(0, hash) : line).strip();
                if (text.isEmpty()) continue;
                List<String> words = List.of(text.split("[\\s,]+"));
                if (words.get(0).equals("wait")) {
                    if (words.size() != 2) throw new IllegalArgumentException("line " + lineNo + ": wait N");
                    int n = Integer.parseInt(words.get(1));
                    for (int i = 0; i < n; i++) Host.tick(Set.of());
                    continue;
                }
                for (String w : words) {
                    if (!Host.KEYS.contains(w)) {
                        throw new IllegalArgumentException("line " + lineNo + ": unknown key '" + w + "'; keys are " + Host.KEYS);
                    }
                }
                Host.tick(new LinkedHashSet<>(words));
            }
            Host.finish();
        } catch (Throwable t) {
            t.printStackTrace();
            code = 1;
        }
        System.out.flush();
        System.exit(code);
    }
}
