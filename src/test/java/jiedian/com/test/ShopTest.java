/*
 * Runs the shop, cart, order and authorization-code screens end to end under Robolectric, checking
 * them against the backend's state, which the tests also change directly. shop() logs in and walks
 * home → subject → 如何购买, and returns once there are three tabs and four list rows. rows() lays the
 * list out at a fixed size so its child views exist. The cart is read back from the WanttubuyDB
 * table through ActiveAndroid. order() creates an unpaid order with a direct OrderTJ request and
 * returns the order the backend recorded last. backend.broken holds forced replies keyed by
 * request, so the failure tests set an entry before the request and clear it afterwards.
 */
package jiedian.com.test;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.activeandroid.query.Select;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.State;
import db.WanttubuyDB;
import demo.AliPayActivity;
import weight.PayDialog;
import weight.ShoppingCartDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShopTest extends AppTestSupport {

    // ---- helpers: the screens as the user reaches them

    /** Home → subject 电工基础 → 如何购买: the shop with its tabs and the first tab's list. */
    private WanttobuyActivity shop() {
        loggedIn();
        MainActivity main = launch(MainActivity.class);
        LinearLayout home = (LinearLayout) main.findViewById(R.id.home_linear);
        waitUntil(() -> home.getChildCount() == 3);
        home.getChildAt(0).findViewById(R.id.llitem_image).performClick();
        click(next(SelectTopicActivity.class), R.id.wanttobuy);
        WanttobuyActivity shop = next(WanttobuyActivity.class);
        // Tabs and products come from separate replies, so it waits for both: three tabs, and four
        // rows, which are a header followed by three units.
        waitUntil(() -> ((RadioGroup) shop.findViewById(R.id.wtb_rg)).getChildCount() == 3
                && rows(shop).size() == 4);
        return shop;
    }

    private static Fragment fragment(AppCompatActivity activity, int container) {
        return activity.getSupportFragmentManager().findFragmentById(container);
    }

    /** The shop list's rows as laid out: the header (the tab's subject), then its units. */
    private static List<View> rows(WanttobuyActivity shop) {
        Fragment f = fragment(shop, R.id.wtb_fl);
        List<View> rows = new ArrayList<>();
        // Returns an empty list while the fragment or its view does not exist yet, so callers can
        // poll inside waitUntil without a null pointer error.
        if (f == null || f.getView() == null) return rows;
        ListView list = (ListView) f.getView().findViewById(R.id.wtb_lv);
        // A ListView creates its row views only when it is measured and laid out. A 1080×3000 area
        // is large enough that all rows are created.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 3000);
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    private static void tap(View row, int id) {
        row.findViewById(id).performClick();
        // Settles after the click, so the cart count and total are up to date before they are
        // asserted.
        settle();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void confirm(Dialog dialog) {
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    private static List<WanttubuyDB> cart() {
        return new Select().from(WanttubuyDB.class).execute();
    }

    /** The order as the stand-in's OrderTJ creates it for the app (unpaid). */
    private State.Order order(String qtId, String type) throws Exception {
        try (InputStream in = new URL("http://203.0.113.10:8009/api/OrderTJ?QT_ID=" + qtId + ",&Type=" + type
                + ",&SP_ID=1").openStream()) {
            // The whole body is read so the request finishes and the backend has recorded the
            // order before it is looked up.
            in.readAllBytes();
        }
        // Assumes no other order is added between the request and this read, so the last order in
        // the list is the new one.
        return backend.state.orders.get(backend.state.orders.size() - 1);
    }

    /** Home drawer → 我的订单. */
    private OrderActivity myOrders() {
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.drawer_order);
        return next(OrderActivity.class);
    }

    private static LinearLayout cards(OrderActivity orders) {
        // Settles first, so the fragment's reply has filled the cards before they are counted.
        settle();
        return (LinearLayout) fragment(orders, R.id.order_fl).getView().findViewById(R.id.order_item);
    }

    // ---- one test per job

    @Test
    public void shopListsProductsAndTheCartFollowsAddingDeletingAndEmptying() {
        WanttobuyActivity shop = shop();
        RadioGroup tabs = (RadioGroup) shop.findViewById(R.id.wtb_rg);
        assertEquals("安全规程", ((TextView) tabs.getChildAt(1)).getText().toString());
        List<View> rows = rows(shop);
        // The header row is the subject, with its two prices: 300.00 on button 1 and 200.00 on
        // button 2.
        assertEquals(Arrays.asList("电工基础", "300.00", "200.00"), Arrays.asList(text(rows.get(0), R.id.wtb_title),
                text(rows.get(0), R.id.wtb_money1), text(rows.get(0), R.id.wtb_money2)));
        assertEquals("第二章 交流电路", text(rows.get(2), R.id.wtb_title));
        assertEquals("40.00", text(rows.get(2), R.id.wtb_money2));

        tap(rows.get(0), R.id.wtb_btn1);
        tap(rows.get(2), R.id.wtb_btn2);
        assertEquals("2", text(shop, R.id.wtb_shoppingcart_nu));
        // Subject on button 1 (300.00) plus chapter two on button 2 (40.00) gives two items and
        // 340.00.
        assertEquals("340.00", text(shop, R.id.wtb_money));

        click(shop, R.id.wtb_shoppingcart);
        ShoppingCartDialog dialog = (ShoppingCartDialog) ShadowDialog.getLatestDialog();
        ListView lv = (ListView) dialog.findViewById(R.id.wtb_cart_lv);
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("340.00", dialog.dialog_money.getText().toString());
        View row12 = lv.getAdapter().getView(1, null, lv);
        assertEquals("第二章 交流电路", text(row12, R.id.wtb_cart_title));
        row12.findViewById(R.id.wtb_cart_btn).performClick();
        // Deleting an item asks for confirmation. Afterwards the count, the total and the dialog's
        // list drop to the subject alone: 1 item, 300.00.
        confirm(ShadowAlertDialog.getLatestDialog());
        assertEquals("1", text(shop, R.id.wtb_shoppingcart_nu));
        assertEquals("300.00", text(shop, R.id.wtb_money));
        assertEquals(1, lv.getAdapter().getCount());

        dialog.findViewById(R.id.wtb_cart_emptycart).performClick();
        confirm(ShadowAlertDialog.getLatestDialog());
        assertEquals("0", text(shop, R.id.wtb_shoppingcart_nu));
        // Emptying also deletes the stored cart rows, not only the views.
        assertEquals(0, cart().size());
        assertEquals(0, lv.getAdapter().getCount());

        tabs.getChildAt(1).performClick();
        // Changing tab reloads the list, so it polls until the header shows the new subject.
        waitUntil(() -> text(rows(shop).get(0), R.id.wtb_title).equals("安全规程"));
        assertEquals("第一章 安全用电", text(rows(shop).get(1), R.id.wtb_title));
    }

    @Test
    public void confirmingSendsTheCartAsOneUnpaidOrderAndCancelOpensMyOrders() {
        WanttobuyActivity shop = shop();
        List<View> rows = rows(shop);
        tap(rows.get(0), R.id.wtb_btn1);
        tap(rows.get(1), R.id.wtb_btn2);
        click(shop, R.id.wtb_wtb);
        ConfirmOrderActivity confirm = next(ConfirmOrderActivity.class);
        assertEquals("340.00", text(confirm, R.id.confirm_money));
        assertEquals(2, ((ListView) confirm.findViewById(R.id.order_lv)).getAdapter().getCount());

        click(confirm, R.id.confirm_submit);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof PayDialog);
        assertEquals(1, backend.state.orders.size());
        State.Order o = backend.state.orders.get(0);
        assertEquals(State.UNPAID, o.JobStatus);
        assertEquals("340.00", o.OM_Money);
        // Each item is written as QT_ID:O_Type:O_Money. The subject is bought on button 1 and unit
        // 11 on button 2.
        assertEquals(Arrays.asList("1:1:300.00", "11:2:40.00"), Arrays.asList(
                o.items.get(0).QT_ID + ":" + o.items.get(0).O_Type + ":" + o.items.get(0).O_Money,
                o.items.get(1).QT_ID + ":" + o.items.get(1).O_Type + ":" + o.items.get(1).O_Money));
        // A submitted order clears the stored cart.
        assertEquals(0, cart().size());

        ShadowDialog.getLatestDialog().findViewById(R.id.pay_cancel).performClick();
        next(OrderActivity.class);
    }

    @Test
    public void payingGoesToBillingWhichLeavesTheOrderUnpaid() {
        WanttobuyActivity shop = shop();
        // Row 3's button 1 costs 50.00, which the pay screen must show.
        tap(rows(shop).get(3), R.id.wtb_btn1);
        click(shop, R.id.wtb_wtb);
        ConfirmOrderActivity confirm = next(ConfirmOrderActivity.class);
        click(confirm, R.id.confirm_submit);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof PayDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.zhifubao).performClick();

        AliPayActivity pay = next(AliPayActivity.class);
        State.Order o = backend.state.orders.get(0);
        assertEquals("订单号：" + o.JobCode, text(pay, R.id.product_subject));
        assertEquals("50.00", text(pay, R.id.product_price));
        click(pay, R.id.alipay_pay);
        // Paying does not complete, so the order stays unpaid.
        assertEquals("支付未完成，订单仍为待付款", ShadowToast.getTextOfLatestToast());
        assertEquals(State.UNPAID, o.JobStatus);
    }

    @Test
    public void myOrdersListsUnpaidAndPaidDeletesAndPays() throws Exception {
        loggedIn();
        State.Order kept = order("11", "2");
        State.Order dropped = order("21", "1");
        // Two unpaid orders and one paid one. Only the unpaid orders belong on the first tab.
        State.Order paid = paidOrder("1", "3");

        OrderActivity orders = myOrders();
        LinearLayout unpaid = cards(orders);
        assertEquals(2, unpaid.getChildCount());
        View card = unpaid.getChildAt(0);
        assertEquals(kept.JobCode, text(card, R.id.order_number));
        assertEquals(kept.OM_Date, text(card, R.id.order_time1));
        assertEquals("第一章 电路基础", text(card, R.id.wtb_cart_title));
        assertEquals("40.00", text(card, R.id.order_totalprice));

        unpaid.getChildAt(1).findViewById(R.id.order_delet).performClick();
        confirm(ShadowAlertDialog.getLatestDialog());
        // The card disappears at once, and the backend removes the order once the delete request
        // is handled.
        assertEquals(1, unpaid.getChildCount());
        waitUntil(() -> backend.state.order(dropped.OM_ID) == null);

        click(orders, R.id.order_pay_tab);
        LinearLayout paidCards = cards(orders);
        assertEquals(1, paidCards.getChildCount());
        assertEquals(paid.JobCode, text(paidCards.getChildAt(0), R.id.order_number));
        assertEquals("300.00", text(paidCards.getChildAt(0), R.id.order_totalprice));

        // Changing the backend's state directly shows that each tab click requests the orders
        // again instead of reusing what it showed before.
        kept.JobStatus = State.PAID;
        click(orders, R.id.order_pay_tab);
        assertEquals(2, cards(orders).getChildCount());
        click(orders, R.id.order_unpay_tab);
        assertEquals(0, cards(orders).getChildCount());

        kept.JobStatus = State.UNPAID;
        click(orders, R.id.order_unpay_tab);
        cards(orders).getChildAt(0).findViewById(R.id.order_wanttobuy).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.zhifubao).performClick();
        assertEquals("订单号：" + kept.JobCode, text(next(AliPayActivity.class), R.id.product_subject));
    }

    @Test
    public void authorizationCodesListPaidOrdersAndRedeemingIsRefused() throws Exception {
        loggedIn();
        order("12", "2");
        State.Order paid = paidOrder("1", "1");
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.drawer_authorizationcode);
        AuthorizationcodeActivity codes = next(AuthorizationcodeActivity.class);

        click(codes, R.id.authorcode_look);
        LinearLayout list = (LinearLayout) codes.findViewById(R.id.authorcode_ll);
        // Settles after the first row arrives and counts again, so a row added late would be
        // caught. The unpaid order for unit 12 must not be listed.
        waitUntil(() -> list.getChildCount() == 1);
        settle();
        assertEquals(1, list.getChildCount());
        assertEquals(paid.JobCode, text(list.getChildAt(0), R.id.authorcode_number));
        assertEquals(paid.N_Code, text(list.getChildAt(0), R.id.authorcode_authorcode));

        type(codes, R.id.authorcode_et, paid.N_Code);
        click(codes, R.id.authorcode_submit);
        confirm(ShadowAlertDialog.getLatestDialog());
        waitForToast("授权码无效");
        // A refused code stays in the input field.
        assertEquals(paid.N_Code, text(codes, R.id.authorcode_et));
    }

    @Test
    public void theAuthorizationCodeListSurvivesAnEmptyReply() {
        loggedIn();
        // A 200 reply with an empty body must leave the list empty without an exception.
        backend.broken.put("number", "200 ");
        AuthorizationcodeActivity codes = launch(AuthorizationcodeActivity.class);
        click(codes, R.id.authorcode_look);
        settle();
        assertEquals(0, ((LinearLayout) codes.findViewById(R.id.authorcode_ll)).getChildCount());
    }

    // ---- faults the shop's own checks and the server's refusals guard against

    @Test
    public void whatIsPaidForCannotBeAddedAgain() throws Exception {
        // The order is paid before the shop opens, so both buttons on the paid subject are
        // refused.
        paidOrder("1", "1");
        WanttobuyActivity shop = shop();
        tap(rows(shop).get(0), R.id.wtb_btn2);
        assertEquals("您已购买过该题，不能再次购买", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // Clears the recorded alert dialogs, so the next assertion can only be met by a new
        // dialog.
        ShadowAlertDialog.reset();
        tap(rows(shop).get(2), R.id.wtb_btn1);
        assertEquals("您已购买过该题，不能再次购买", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(0, cart().size());
        assertEquals("0", text(shop, R.id.wtb_shoppingcart_nu));
    }

    @Test
    public void emptyCartIsNotBoughtAndAnItemTakesOneOptionOnly() {
        WanttobuyActivity shop = shop();
        click(shop, R.id.wtb_wtb);
        assertEquals("购物车为空", ShadowToast.getTextOfLatestToast());
        click(shop, R.id.wtb_shoppingcart);
        // The cart dialog's buy button checks for an empty cart too, and no screen is started.
        ShadowDialog.getLatestDialog().findViewById(R.id.wtb_wtb_wtb).performClick();
        assertEquals("购物车为空", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(shop).getNextStartedActivity());

        List<View> rows = rows(shop);
        tap(rows.get(0), R.id.wtb_btn1);
        tap(rows.get(0), R.id.wtb_btn2);
        // Each row takes one option. The second button is refused with a message naming the option
        // already chosen, and the cart keeps 2 items and 340.00.
        assertEquals("您已选择了试题+视频，请到购物车中删除后再选择", ShadowToast.getTextOfLatestToast());
        tap(rows.get(1), R.id.wtb_btn2);
        tap(rows.get(1), R.id.wtb_btn1);
        assertEquals("您已选择了试题，请到购物车中删除后再选择", ShadowToast.getTextOfLatestToast());
        assertEquals(2, cart().size());
        assertEquals("340.00", text(shop, R.id.wtb_money));
    }

    @Test
    public void serverRefusalsAreShownAndChangeNothing() throws Exception {
        WanttobuyActivity shop = shop();
        tap(rows(shop).get(1), R.id.wtb_btn1);
        click(shop, R.id.wtb_wtb);
        ConfirmOrderActivity confirm = next(ConfirmOrderActivity.class);
        // Paid after the confirm screen opened, so only the server's check at submit can refuse
        // it.
        paidOrder("1", "11");
        click(confirm, R.id.confirm_submit);
        waitForToast("您已购买过该题，不能再次购买");
        // The one order is the paid order just created; the refused submit added none and left the
        // cart alone.
        assertEquals(1, backend.state.orders.size());
        assertEquals(1, cart().size());

        State.Order o = order("12", "1");
        OrderActivity orders = myOrders();
        View card = cards(orders).getChildAt(0);
        // Marked paid after the cards loaded, so the card still offers pay and delete and the
        // server must refuse both.
        o.JobStatus = State.PAID;
        card.findViewById(R.id.order_wanttobuy).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.zhifubao).performClick();
        waitForToast("该订单已付款");
        card.findViewById(R.id.order_delet).performClick();
        confirm(ShadowAlertDialog.getLatestDialog());
        waitForToast("已付款的订单不能删除");
        assertEquals(o, backend.state.order(o.OM_ID));
    }

    @Test
    public void failedRequestsAreToldToTheUser() throws Exception {
        WanttobuyActivity shop = shop();
        tap(rows(shop).get(3), R.id.wtb_btn1);
        click(shop, R.id.wtb_wtb);
        ConfirmOrderActivity confirm = next(ConfirmOrderActivity.class);
        // A failed order request must leave the cart as it was, so the same submit can be retried
        // once the entry is cleared.
        backend.broken.put("ordertj", "500 <html>oops</html>");
        click(confirm, R.id.confirm_submit);
        waitForToast("请求失败");
        assertEquals(1, cart().size());

        backend.broken.clear();
        click(confirm, R.id.confirm_submit);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof PayDialog);
        // drop makes the payment request fail without a normal reply.
        backend.broken.put("alipay", "drop");
        ShadowDialog.getLatestDialog().findViewById(R.id.zhifubao).performClick();
        waitForToast("请求失败");

        backend.broken.put("myorder", "500 <html>oops</html>");
        OrderActivity orders = myOrders();
        waitForToast("请求失败");
        // The paid tab makes its own request, which fails and shows its own toast.
        click(orders, R.id.order_pay_tab);
        waitForToast("请求失败");
    }

    @Test
    public void leavingTheShopBeforeItsProductsArriveIsNoCrash() {
        loggedIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WanttobuyActivity.class)
                .putExtra("wanttobuy", "wanttobuy");
        ActivityController<WanttobuyActivity> controller;
        synchronized (backend.state) { // the stand-in answers /api/Order once the screen is gone
            controller = Robolectric.buildActivity(WanttobuyActivity.class, intent).setup();
            controller.pause().stop().destroy();
        }
        // The lock is released here, so the product reply reaches a screen that is already
        // destroyed. The test passes if the tabs still fill with no exception.
        RadioGroup tabs = (RadioGroup) controller.get().findViewById(R.id.wtb_rg);
        waitUntil(() -> tabs.getChildCount() == 3);
    }
}
