/*
 * Checks the tab table end to end through the app context. Two rows are written, the second is
 * updated and read back by id and by address, then the first is deleted and a full read is
 * checked. Each static call takes the context itself, so no table object is kept between steps.
 */
package com.q3.sdtalkingwebandroid.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.q3.sdtalkingwebandroid.AppTestCase;
import com.q3.sdtalkingwebandroid.application.TalkingWebApplication;
import com.q3.sdtalkingwebandroid.dto.TabData;

import org.junit.Test;

import java.util.List;

public class TabInfoTableTest extends AppTestCase {

	@Test
	public void theTableBuiltFromTheSqlKeysStoresUpdatesAndDeletesTabs() {
		Context context = TalkingWebApplication.getAppContext();
		// write returns a long id; it is narrowed to int because that is the form passed to
		// updateTabInfo and deleteRow and compared with getTabID.
		int first = (int) TabInfoTable.write("http://a.example/", "A", "", "0", "0", context);
		int second = (int) TabInfoTable.write("http://b.example/", "B", "", "0", "0", context);
		TabInfoTable.updateTabInfo(second, "http://c.example/", "it's C", "", "1", "2", context);

		// readRow takes the id as a string, hence String.valueOf.
		TabData updated = TabInfoTable.readRow(String.valueOf(second), context);
		assertEquals("it's C", updated.getTitle());
		// The "1" passed as the fourth field comes back as url index 1.
		assertEquals(1, updated.getUrlIndex());
		assertEquals(second, TabInfoTable.readRowbyURL("http://c.example/", context));

		TabInfoTable.deleteRow(first, context);
		List<TabData> tabs = TabInfoTable.readAll(context);
		// Only one stored tab remains, yet readAll yields two entries: that tab followed by an
		// entry with no URL.
		assertEquals(2, tabs.size());
		assertEquals(second, tabs.get(0).getTabID());
		assertNull("the last entry is the new-tab cell", tabs.get(1).getURL());
	}
}
