/*
 * Tests popup windows built from an AutoButton parsed out of button JSON. It covers the button
 * popup's rows, colours, tap and dismiss callbacks; the centre popup's rows; the menu popup's
 * fixed labels with an on/off suffix; and a popup that ignores a plain dismiss. Popups are shown
 * over a bare activity's decor view before clicks or dismissals, because those are checked against
 * isShowing.
 */
package ht.sv3d.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ht.cadviewmaster.R;

import ht.sv3d.community.items.AutoButton;
import ht.sv3d.community.util.AnalysisJson;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PopupWindowsTest {

    /**
     * A plain activity whose only job is to supply a window to show popups on.
     */
    private final Activity activity = Robolectric.setupActivity(Activity.class);
    /**
     * Slots the listeners fill: the tapped item goes first and the dismiss tag second.
     */
    private final Object[] got = new Object[2];

    private static AutoButton button() throws Exception {
        // Index 5 becomes the dismiss tag. The first item's icon is a character reference that its
        // row shows as "A", and the second item has no icon.
        return new AnalysisJson().getAnaJson(new JSONObject("{\"buttons\":[{\"index\":5,"
                + "\"popbackgroundcolor\":\"#FF263238\",\"poptextcolor\":\"#FFFFFFFF\",\"items\":["
                + "{\"name\":\"全部图纸\",\"icon\":\"&#x41;\"},{\"name\":\"最近打开\"}]}]}")).getListAutoButtons().get(0);
    }

    private static ListView list(BasePopupWindow popup) {
        // The list id comes from the popup library's R, not the app's.
        return (ListView) popup.findViewById(com.wash.activity.R.id.listView);
    }

    private static String text(ListView list, int row, int id) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    private void show(android.widget.PopupWindow popup) {
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP, 0, 0);
        assertTrue(popup.isShowing());
    }

    @Test
    public void buttonPopupListsItemsInItsColoursAndReportsTapAndDismiss() throws Exception {
        AutoButton button = button();
        PopupWindow popup = new PopupWindow(activity, 300, ViewGroup.LayoutParams.WRAP_CONTENT, button);
        popup.SetOnSendClickListener(new PopupWindow.OnSendString() {
            @Override
            public void Ondismiss(int tag) {
                got[1] = tag;
            }

            @Override
            public void onItemClick(Object item) {
                got[0] = item;
            }
        });
        ListView list = list(popup);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("全部图纸", ((TextView) row.findViewById(R.id.time)).getText().toString());
        assertEquals("A", ((TextView) row.findViewById(R.id.tv_icon)).getText().toString());
        assertEquals(Color.WHITE, ((TextView) row.findViewById(R.id.time)).getCurrentTextColor());
        show(popup);
        // Position 1 hands the listener the button's second item object itself.
        list.performItemClick(row, 1, 1);
        assertSame(button.getmItemsList().get(1), got[0]);
        popup.dismiss();
        assertFalse(popup.isShowing());
        // Dismissing reports the button's index as its tag.
        assertEquals(5, got[1]);
    }

    @Test
    public void centerMenuAndProprietyPopupsFollowTheirRules() throws Exception {
        PopupWindowCenter center = new PopupWindowCenter(activity, 300, 400, button());
        assertEquals("最近打开", text(list(center), 1, R.id.time));

        // The boolean sets the suffix on row 3: true shows ":关" and false ":开", while row 2 has no
        // suffix.
        PopupWindowMeu menu = new PopupWindowMeu(activity, 300, 400, button(), true);
        String[] labels = activity.getResources().getStringArray(R.array.popmeubuttontext);
        assertEquals(labels.length, list(menu).getAdapter().getCount());
        assertEquals(labels[3] + ":关", text(list(menu), 3, R.id.time));
        assertEquals(labels[2], text(list(menu), 2, R.id.time));
        PopupWindowMeu on = new PopupWindowMeu(activity, 300, 400, button(), false);
        assertEquals(labels[3] + ":开", text(list(on), 3, R.id.time));
        on.SetOnSendClickListener(new PopupWindowMeu.OnSendString() {
            @Override
            public void Ondismiss(int tag) {
            }

            @Override
            public void onItemClick(Object item) {
                got[0] = item;
            }
        });
        show(on);
        // Tapping a menu row reports its position rather than an item, and closes the popup.
        list(on).performItemClick(null, 3, 3);
        assertEquals(3, got[0]);
        assertFalse(on.isShowing());

        // A plain dismiss() leaves this popup showing; only dismiss(true) closes it.
        PopupWindowProprity proprity = new PopupWindowProprity(new TextView(activity), 100, 100, true);
        show(proprity);
        proprity.dismiss();
        assertTrue(proprity.isShowing());
        proprity.dismiss(true);
        assertFalse(proprity.isShowing());
    }
}
