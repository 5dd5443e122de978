package com.GallaRio.db;

import static org.junit.Assert.assertEquals;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The search screen's recent words: one row a word, newest first, deleted one or all. */
@RunWith(RobolectricTestRunner.class)
public class RecentWordDBHelperTest {
    private RecentWordDBHelper db;

    @Before
    public void open() {
        db = RecentWordDBHelper.getInstance(ApplicationProvider.getApplicationContext());
        db.clear();
    }

    private static RecentWordItem word(String text, long date) {
        RecentWordItem item = new RecentWordItem();
        item.setSearchWord(text);
        item.setDate(date);
        return item;
    }

    private ArrayList<String> words() {
        ArrayList<String> out = new ArrayList<>();
        for (RecentWordItem item : db.getRecentWordList()) out.add(item.getSearchWord());
        return out;
    }

    @Test
    public void keepsOneRowAWordNewestFirst() {
        db.insert(word("cat", 1000L));
        db.insert(word("dog", 2000L));
        db.insert(word("cat", 3000L));
        assertEquals("[cat, dog]", words().toString());

        db.delete("cat");
        assertEquals("[dog]", words().toString());
        db.clear();
        assertEquals(0, db.getRecentWordList().size());
    }
}
