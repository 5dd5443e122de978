/*
 * Checks Db.DbPandora's favorites and history on a Robolectric device. A favorite is kept once for
 * each u/i pair, listed newest first, and removed by that pair. History moves a video added again
 * to the top instead of keeping a second row. ids turns a list into "u/i" tokens, so each order is
 * checked as one string.
 */
package com.GallaRio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The old screens' favorites and history on the device. */
@RunWith(RobolectricTestRunner.class)
public class DbTest {

    /**
     * Only u, i and t are set, and t comes from i: "1" gives "title 1", which the test expects to
     * read back from the store.
     */
    private static Video.Item video(String u, String i) {
        Video.Item item = new Video.Item();
        item.u = u;
        item.i = i;
        item.t = "title " + i;
        return item;
    }

    /**
     * Items kim/1 then lee/1 give "kim/1 lee/1". trim drops the trailing space, and an empty list
     * gives "".
     */
    private static String ids(Video.List list) {
        StringBuilder out = new StringBuilder();
        for (Video.Item item : list) out.append(item.u).append('/').append(item.i).append(' ');
        return out.toString().trim();
    }

    @Test
    public void favoritesOnceAndHistoryNewestFirst() {
        Db.DbPandora db = new Db.DbPandora(ApplicationProvider.getApplicationContext());

        assertTrue(db.SetFavorite(video("kim", "1")));
        assertTrue(db.SetFavorite(video("lee", "1")));
        // The same u/i pair a second time returns false, and the list keeps its two rows.
        assertFalse(db.SetFavorite(video("kim", "1")));
        assertEquals("lee/1 kim/1", ids(db.GetFavorite()));
        assertEquals("title 1", db.GetFavorite().get(0).t);
        db.DelFavorite(video("lee", "1"));
        assertEquals("kim/1", ids(db.GetFavorite()));

        db.SetHistory(video("kim", "1"));
        db.SetHistory(video("kim", "2"));
        // kim/1 added again goes ahead of kim/2 rather than adding a row.
        db.SetHistory(video("kim", "1"));
        assertEquals("kim/1 kim/2", ids(db.GetHistory()));
        db.DelHistory(video("kim", "2"));
        assertEquals("kim/1", ids(db.GetHistory()));
    }
}
