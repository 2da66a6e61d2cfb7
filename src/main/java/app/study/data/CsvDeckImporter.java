/*
 * Converts a CSV deck file into a JSON object holding a version number of 2 and an entries array
 * with exactly one deck. The first CSV row supplies the deck's name, front and back speech locales
 * and website, and each later row becomes one card in that deck's cards array. Missing or
 * unparseable cells fall back to defaults through field and intField. isDeckFile separately
 * reopens a file and compares its first two cells with FRONT and BACK.
 */
package app.study.data;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import com.opencsv.CSVReader;
import org.json.JSONArray;
import org.json.JSONObject;

public final class CsvDeckImporter {
    public static final CsvDeckImporter instance = new CsvDeckImporter();

    public static final JSONObject parseDeckToJson(File file) {
        String fileName;
        CSVReader reader;
        // For a null file the FileReader constructor throws, reader stays null, and the result is
        // a deck named csvFile with default settings and no cards.
        if (file == null || (fileName = file.getName()) == null) fileName = "csvFile";
        String speakFront = "en_US";
        String speakBack = "en_US";
        String website = "";

        reader = null;
        try {
            reader = new CSVReader(new FileReader(file));
        } catch (Exception e) {
            e.printStackTrace();
        }

        JSONObject output = new JSONObject();
        try {
            if (reader != null) {
                // The first row carries the deck settings in columns 11 to 14.
                try {
                    String[] header = reader.readNext();
                    // A header with only 12 cells takes the name from index 11 but keeps the
                    // default locales and empty website, since indexes 12 to 14 are out of range.
                    fileName = field(header, 11, fileName);
                    speakFront = field(header, 12, speakFront);
                    speakBack = field(header, 13, speakBack);
                    website = field(header, 14, website);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            JSONArray decksArr = new JSONArray();
            output.put("version", 2);
            output.put("entries", decksArr);

            JSONObject deck = new JSONObject();
            JSONArray cardsArr = new JSONArray();
            deck.put("name", fileName);
            deck.put("speakFront", speakFront);
            deck.put("speakBack", speakBack);
            deck.put("tags", "");
            deck.put("website", website);
            deck.put("cards", cardsArr);
            decksArr.put(deck);

            // Calls to reader.readNext() after the settings call each become one card, until one returns
            // null.
            while (reader != null) {
                String[] values = reader.readNext();
                if (values == null) break;
                JSONObject card = new JSONObject();
                // Cells map by index: 0 front, 1 back, 2 notes, 3 fav, 4 difficulty, 5 image, 6
                // tags, 7 to 10 intervals and times; for example, the row "a,b" gives front a,
                // back b, empty notes, fav 0 and difficulty 1.
                card.put("front", field(values, 0, ""));
                card.put("back", field(values, 1, ""));
                card.put("fav", intField(values, 3, 0));
                card.put("notes", field(values, 2, ""));
                card.put("tags", field(values, 6, ""));
                card.put("image", field(values, 5, ""));
                card.put("difficulty", intField(values, 4, 1));
                card.put("frontInterval", intField(values, 7, 0));
                // Cell values outside the int range fail to parse and become 0.
                card.put("frontDateTime", intField(values, 8, 0));
                card.put("backInterval", intField(values, 9, 0));
                card.put("backDatetime", intField(values, 10, 0));
                cardsArr.put(card);
            }
            return output;
        } catch (Exception e) {
            // A read failure inside the card loop discards everything built so far and returns an
            // object with no version or entries.
            e.printStackTrace();
            return new JSONObject();
        } finally {
            // A file that could not be opened leaves reader null, with nothing to close.
            try {
                if (reader != null) reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static final boolean isDeckFile(File file) {
        CSVReader reader = null;
        try {
            reader = new CSVReader(new FileReader(file));
            String[] header = reader.readNext();
            // An empty file gives a null header, and a one-cell row fails on header[1]; both go to
            // the catch below.
            return "FRONT".equals(header[0]) && "BACK".equals(header[1]);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the fallback when values is null or index is past its end.
     */
    private static String field(String[] values, int index, String fallback) {
        try {
            return values[index];
        } catch (Exception e) {
            e.printStackTrace();
            return fallback;
        }
    }

    /**
     * Text that Integer.parseInt rejects, such as " 5" or "", also yields the fallback.
     */
    private static int intField(String[] values, int index, int fallback) {
        try {
            return Integer.parseInt(values[index]);
        } catch (Exception e) {
            e.printStackTrace();
            return fallback;
        }
    }
}
