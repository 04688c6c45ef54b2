/*
 * Builds a small SQLite dictionary and an empty model file in the app's files directory before
 * each test, then drives word lookup in two ways. DictOcrClient runs on a worker thread and gets
 * its key refused, while OcrWordLookup has its ocrState field written by reflection so the later
 * tests reach recognition and dictionary matching. line() draws the pictures of text those lookups
 * read. Any lookup opened by authenticated() is released in tearDown. The last test reads
 * dictionary rows through DaoProvider without recognition.
 */
package com.baidu.translate.plugin;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.baidu.translate.plugin.data.model.DictResult;
import com.baidu.translate.plugin.data.model.Dictionary;
import com.baidu.translate.plugin.database.DaoProvider;
import com.baidu.translate.plugin.util.OcrWordLookup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.lang.reflect.Field;

/** P6: the word-lookup SDK. Its licence check refuses; the tests of what lies behind it start behind it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DictOcrClientTest {

    private Context context;
    private String modelPath;
    private String dictPath;
    /**
     * Set only by authenticated(); JUnit makes a new instance per test, so it stays null in tests
     * that never call it and tearDown skips the release.
     */
    private OcrWordLookup lookup;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        File model = new File(context.getFilesDir(), "model.bin");
        // The model file is left empty; the tests only pass its path on.
        model.createNewFile();
        modelPath = model.getPath();
        dictPath = new File(context.getFilesDir(), "dict.db").getPath();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dictPath, null);
        // No IF NOT EXISTS, so this relies on dict.db being absent when each test starts.
        db.execSQL("CREATE TABLE dict_tbl (TermKey TEXT, TermType TEXT, TermValue TEXT)");
        // English values carry "d" and "u" strings and a "p" list; the dictionary test expects d
        // as getSymbolUK, u as getSymbolUS and the n/香蕉 entry as "n. 香蕉".
        row(db, "banana", "en", "{\"d\":\"bəˈnɑːnə\",\"u\":\"bəˈnænə\",\"p\":[{\"s\":\"n\",\"t\":[{\"m\":[{\"c\":\"香蕉\"}]}]}]}");
        row(db, "ox", "en", "{\"p\":[{\"s\":\"n\",\"t\":[{\"m\":[{\"c\":\"牛\"}]}]}]}");
        row(db, "apple", "en", "{\"p\":[{\"s\":\"n\",\"t\":[{\"m\":[{\"c\":\"苹果\"}]}]}]}");
        // The Chinese value lists two readings under "f", each with its own "y" and "p"; the
        // dictionary test expects them joined as "[hǎo]\nadj. good\n[hào]\nv. like", with
        // getPinyin giving the first y.
        row(db, "好", "zh", "{\"f\":[{\"y\":\"hǎo\",\"p\":[{\"s\":\"adj\",\"t\":[{\"e\":\"good\"}]}]},"
                + "{\"y\":\"hào\",\"p\":[{\"s\":\"v\",\"t\":[{\"e\":\"like\"}]}]}]}");
        // Closed before any lookup, which opens the file by dictPath alone.
        db.close();
    }

    @After
    public void tearDown() {
        if (lookup != null) {
            lookup.release();
        }
    }

    private static void row(SQLiteDatabase db, String key, String type, String value) {
        ContentValues values = new ContentValues();
        values.put("TermKey", key);
        values.put("TermType", type);
        values.put("TermValue", value);
        db.insert("dict_tbl", null, values);
    }

    /** A 600x100 picture of one line of text, centred. */
    private static Bitmap line(String text) {
        // The text is centred on x 300 of 600, so in "apple banana cherry" the middle word,
        // banana, sits over the centre.
        Bitmap bitmap = Bitmap.createBitmap(600, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(44);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, 300, 64, paint);
        return bitmap;
    }

    /** Starts behind the licence check: the engine in the state a successful authentication leaves. */
    private OcrWordLookup authenticated() throws Exception {
        lookup = new OcrWordLookup(context);
        Field state = OcrWordLookup.class.getDeclaredField("ocrState");
        state.setAccessible(true);
        // Writes 2 into the private field instead of going through the key check; renaming the
        // field makes getDeclaredField throw NoSuchFieldException and fails every test that uses
        // this helper.
        state.setInt(lookup, 2);
        lookup.setOcrModelPath(modelPath);
        lookup.setDatabasePath(dictPath);
        return lookup;
    }

    /** The README example: the engine's licence refuses the key. */
    @Test
    public void licenceRefusesTheKey() throws Exception {
        final Bitmap bitmap = line("apple banana cherry");
        // A one-element array lets the lambda hand its result back to the test thread.
        final DictResult[] out = new DictResult[1];
        Thread worker = new Thread(() -> {
            DictOcrClient client = new DictOcrClient(context);
            client.setOcrAppKey("your-app-key");
            client.setOcrModelPath(modelPath);
            client.setDatabasePath(dictPath);
            DictResult result = client.ocr(bitmap);
            System.out.println("error " + result.error);
            client.release();
            out[0] = result;
        });
        worker.start();
        // join() makes out[0] readable here only after the worker has finished and released the
        // client.
        worker.join();
        assertEquals(DictResult.ERROR_AUTH_FAILED, out[0].error);
    }

    @Test
    public void takesTheWordUnderTheMiddle() throws Exception {
        // The word under the picture's centre is chosen, so banana is returned and its "p" entry
        // becomes the short meaning.
        DictResult result = authenticated().lookupWord(line("apple banana cherry"), true);
        assertEquals(0, result.error);
        assertEquals("banana", result.word);
        assertEquals("n. 香蕉", result.dict.getSimpleMean());
    }

    @Test
    public void shortWordMustComeTwice() throws Exception {
        Bitmap bitmap = line("ox");
        // With false, a short word like "ox" is refused with ERROR_DIFF_WORD the first time; the
        // same picture again gives error 0, so the lookup keeps state between calls.
        assertEquals(DictResult.ERROR_DIFF_WORD, authenticated().lookupWord(bitmap, false).error);
        DictResult result = lookup.lookupWord(bitmap, false);
        assertEquals(0, result.error);
        assertEquals("ox", result.dict.getTermKey());
    }

    @Test
    public void capitalisedWordIsRetriedInLowerCase() throws Exception {
        DictResult result = authenticated().lookupWord(line("Apple"), true);
        assertEquals("Apple", result.word);
        // result.word keeps the recognised capital, while the dictionary row is found under the
        // lower-case key.
        assertEquals("apple", result.dict.getTermKey());
        // "Cherry" has no row in either case, so the lower-case retry also misses and
        // ERROR_NO_DICTIONAY is returned.
        assertEquals(DictResult.ERROR_NO_DICTIONAY, lookup.lookupWord(line("Cherry"), true).error);
    }

    @Test
    public void dictionaryRowsGiveMeaningPinyinPhoneticsAndLink() {
        Dictionary en = (Dictionary) DaoProvider.getDao(context, dictPath).findByKey("banana");
        assertEquals("n. 香蕉", en.getSimpleMean());
        assertEquals("bəˈnɑːnə", en.getSymbolUK());
        assertEquals("bəˈnænə", en.getSymbolUS());
        assertEquals("http://fanyi.baidu.com/#en/zh/banana", en.buildFanyiQuery());
        Dictionary zh = (Dictionary) DaoProvider.getDao(context, dictPath).findByKey("好");
        assertEquals("[hǎo]\nadj. good\n[hào]\nv. like", zh.getSimpleMean());
        assertEquals("hǎo", zh.getPinyin());
        // The Chinese key is percent-encoded as its UTF-8 bytes (好 is E5 A5 BD) and the language
        // pair is reversed to zh/en.
        assertEquals("http://fanyi.baidu.com/#zh/en/%E5%A5%BD", zh.buildFanyiQuery());
        // getDao is called three times with the same path and released once, after the last query.
        DaoProvider.getDao(context, dictPath).release();
    }
}
