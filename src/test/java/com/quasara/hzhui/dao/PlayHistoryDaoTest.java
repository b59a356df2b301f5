/*
 * Saves three play-history entries, two of them for album 101, and checks that a later save
 * replaces the album's row, then that deleting by album id leaves only the other album.
 */
package com.quasara.hzhui.dao;

import com.quasara.hzhui.AppTest;
import com.quasara.hzhui.bean.db.history_list;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;

/** The base DAO's insert-or-update, as play history uses it: one row per album, the newest program wins. */
public class PlayHistoryDaoTest extends AppTest {

	@Test
	public void aSecondSaveOfAnAlbumUpdatesItsRow() {
		PlayHistoryDao dao = new PlayHistoryDao(RuntimeEnvironment.getApplication());
		dao.saveEntities(entry(101, 10101, 5000));
		dao.saveEntities(entry(102, 10201, 1000));
		// Album 101's second save (program 10103 at 42000) replaces its first row instead of
		// adding one.
		dao.saveEntities(entry(101, 10103, 42000));

		List<history_list> rows = dao.getALlHistoryList();
		// Two rows, not three: one for album 101 and one for album 102.
		assertEquals(2, rows.size());
		for (history_list row : rows) {
			if (row.album_id == 101) {
				assertEquals(10103, row.program_id);
				// The position is stored as a string.
				assertEquals("42000", row.current_time);
			}
		}
		// Removing album 101 leaves album 102's row alone.
		dao.deleteById(101);
		assertEquals(1, dao.getALlHistoryList().size());
	}

	private static history_list entry(int album, int program, int position) {
		history_list row = new history_list();
		row.album_id = album;
		row.program_id = program;
		row.current_time = String.valueOf(position);
		row.program_name = "第" + program + "讲";
		// The wall-clock time of the save.
		row.local_time = String.valueOf(System.currentTimeMillis());
		return row;
	}
}
