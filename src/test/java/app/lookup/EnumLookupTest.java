/*
 * Robolectric tests of EnumLookup's int-indexed tables. Each theme index must round-trip through
 * its name and resolve, in a themed context, to the primary and accent colours its lookups name.
 * The other tables are pinned to set values. An index outside a table fails with
 * NullPointerException, and an unknown name fails with IllegalArgumentException.
 */
package app.lookup;

import static org.junit.Assert.*;

import android.content.Context;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EnumLookupTest {

    @Test
    public void themeNameLeadsToAStyleWithItsColours() {
        Context app = RuntimeEnvironment.getApplication();
        // themeValues supplies every theme index, so each one is checked.
        for (int index : EnumLookup.themeValues()) {
            assertEquals(index, EnumLookup.themeValueOf(EnumLookup.getThemeName(index)));
            Context themed = new ContextThemeWrapper(app, EnumLookup.getThemeStyle(index));
            TypedValue value = new TypedValue();
            // resolveRefs is true, so value.data holds the final colour int and can be compared
            // with getColor.
            assertTrue(themed.getTheme().resolveAttribute(androidx.appcompat.R.attr.colorPrimary, value, true));
            assertEquals(app.getColor(EnumLookup.getPrimaryColorRes(index)), value.data);
            // The nav style is checked on its own, against the accent colour rather than the
            // primary one.
            Context nav = new ContextThemeWrapper(app, EnumLookup.getNavThemeStyle(index));
            assertTrue(nav.getTheme().resolveAttribute(androidx.appcompat.R.attr.colorAccent, value, true));
            assertEquals(app.getColor(EnumLookup.getAccentColorRes(index)), value.data);
        }
        assertEquals(10, EnumLookup.parseTheme("DEEP_PURPLE"));

        IllegalArgumentException bad = assertThrows(IllegalArgumentException.class,
                () -> EnumLookup.parseTheme("night"));
        // These are the messages of Java's Enum.valueOf, which shows that the name is passed on
        // unchanged and case-sensitively: lowercase night does not match.
        assertEquals("No enum constant com.cynevik.app.ui.enums.Theme.night", bad.getMessage());
        assertEquals("Name is null",
                assertThrows(NullPointerException.class, () -> EnumLookup.parseTheme(null)).getMessage());
        // Theme indexes start at 1, so 0 has no entry.
        assertThrows(NullPointerException.class, () -> EnumLookup.getThemeStyle(0));
        assertThrows(NullPointerException.class, () -> EnumLookup.getPrimaryColorRes(25));
    }

    @Test
    public void otherTablesKeepTheirRules() {
        // login behaviour flags and names
        assertEquals(7, EnumLookup.loginBehaviorValueOf("DEVICE_AUTH"));
        assertEquals("DIALOG_ONLY", EnumLookup.getLoginBehaviorName(6));
        assertTrue(EnumLookup.allowsNativeOrDialogLogin(6));
        assertFalse(EnumLookup.allowsNativeLogin(6));
        assertTrue(EnumLookup.allowsDeviceAuthLogin(7));
        assertFalse(EnumLookup.allowsBrowserLogin(5));
        assertTrue(EnumLookup.allowsWebViewLogin(5));
        // Index 8 lies past the login table.
        assertThrows(NullPointerException.class, () -> EnumLookup.allowsNativeLogin(8));
        assertThrows(IllegalArgumentException.class, () -> EnumLookup.parseCompaction("auto"));

        // size limits and checked codes
        assertEquals(384, EnumLookup.getSizeLimit(2));
        assertEquals(512, EnumLookup.getLargeSizeLimit(2));
        assertThrows(NullPointerException.class, () -> EnumLookup.getCheckedCode(5));

        // order index and zero-based names
        assertArrayEquals(new int[]{3, 1, 2}, new int[]{EnumLookup.getOrderIndex(1),
                EnumLookup.getOrderIndex(2), EnumLookup.getOrderIndex(3)});
        assertEquals("app_event_pred", EnumLookup.getModelName(2));
        // Index 3 gets different answers from two lookups: the text Unknown from one and null from
        // the other. Index 0 throws.
        assertEquals("Unknown", EnumLookup.getModelName(3));
        assertNull(EnumLookup.getMtmlModelName(3));
        assertThrows(NullPointerException.class, () -> EnumLookup.getModelName(0));
        // The subtraction is 2 - 5 = -3, and -3 is reported as not even.
        assertEquals(-3, EnumLookup.subtractChecked(2, 5));
        assertFalse(EnumLookup.isEven(-3));

        // values() hands out copies
        int[] themes = EnumLookup.themeValues();
        // A changed copy must not change what the next call returns.
        themes[0] = 99;
        assertEquals(1, EnumLookup.themeValues()[0]);
        // Each call returns a distinct array.
        assertNotSame(EnumLookup.urlTypeValues(), EnumLookup.urlTypeValues());
        assertArrayEquals(new int[]{1, 2, 3}, EnumLookup.schemeTypeValues());
    }
}
