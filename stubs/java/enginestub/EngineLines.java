package enginestub;

import java.util.ArrayList;
import java.util.List;

/**
 * Java side of the native engine stand-in (stubs/engine): each native call reaches add() as one
 * line "name(args)", which is printed as "engine: line" and kept for a reader.
 */
public final class EngineLines {
    private static final List<String> sLines = new ArrayList<>();

    private EngineLines() {
    }

    public static void add(String line) {
        System.out.println("engine: " + line);
        synchronized (sLines) {
            sLines.add(line);
        }
    }

    public static List<String> all() {
        synchronized (sLines) {
            return new ArrayList<>(sLines);
        }
    }

    public static void clear() {
        synchronized (sLines) {
            sLines.clear();
        }
    }
}
