/*
 * Exercises the wallet dialogs reached from the profile screen under Robolectric, against a
 * per-test backend store. It covers balances with withdraw history, deposits that stay pending,
 * withdrawals held from winnings, gifts to another user by app uid, and exchange from winnings to
 * the main balance. It also checks amounts refused on screen or by the server. setUp seeds a
 * signed-in user with 100 in play_balance and 300 in win_balance, and every balance assertion is
 * that starting point plus or minus the amounts typed. The Profile helpers open screens and
 * dialogs, type into fields and read text, and the tests wait on toasts or rows because replies
 * arrive asynchronously.
 */
package com.beltetra.tunament;

import static com.beltetra.tunament.Profile.tap;
import static com.beltetra.tunament.Profile.text;
import static com.beltetra.tunament.Profile.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beltetra.tunament.server.ApiService;

import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The wallet reached from the Profile tab: balances, deposit, withdraw, gift and exchange. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    private stubserver.Store backend;
    /**
     * Row id of the signed-in user, passed to Profile.open and used to read its balances.
     */
    private long id;

    @Before
    public void setUp() {
        backend = Backend.fresh();
        id = Backend.signIn(Map.of("uid", "uid-1", "name", "Rafi", "email", "rafi@example.com",
                "play_balance", 100.0, "win_balance", 300.0));
    }

    /**
     * Opens the profile screen for that user and returns the dialog its btnAdd button shows, which
     * is the wallet.
     */
    private Dialog wallet() {
        Account_Activity account = Profile.open(backend, id);
        account.findViewById(R.id.btnAdd).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Reads one column of a user row as the store holds it now, e.g. user(id, "win_balance") is
     * 300.0 before any withdraw.
     */
    private Object user(long userId, String column) {
        return backend.row("users", userId).get(column);
    }

    /**
     * String.valueOf turns a missing toast into "null", so the wait keeps polling instead of
     * throwing until the latest toast starts with the given text.
     */
    private static void waitForToast(String start) {
        Backend.waitFor("toast " + start, () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(start));
    }

    @Test
    public void walletShowsBalancesAndWithdrawHistory() {
        // One pending withdraw row for the user, which the wallet must list as its only item.
        backend.insert("withdraws", Map.of("user_id", id, "amount", 150.0, "method", "bKash", "number", "01712345678", "status", "pending"));
        Dialog wallet = wallet();
        // Balances appear as Java prints doubles: 100.0 rather than 100.
        assertEquals("100.0", text(wallet, R.id.nain_balance));
        assertEquals("300.0", text(wallet, R.id.winning_balance));
        RecyclerView history = wallet.findViewById(R.id.recycler_trx);
        assertEquals(View.VISIBLE, history.getVisibility());
        assertEquals(1, history.getAdapter().getItemCount());
        assertEquals(View.GONE, wallet.findViewById(R.id.empty).getVisibility());
    }

    /** The Nagad branch of the payment page, in both copies: the wallet button and the settings row. */
    @Test
    public void nagadDepositIsRecordedAsPendingFromBothWalletEntries() {
        // The same deposit flow runs from both entries with different transaction ids, each 10
        // characters long.
        depositByNagad(wallet(), "NGD1234567");
        depositByNagad(Profile.row(Profile.open(backend, id), "My Wallet"), "NGD7654321");
        // Both deposits are recorded, but play_balance stays at 100.0 while they are pending.
        assertEquals(2, backend.rows("deposits").size());
        assertEquals(100.0, user(id, "play_balance"));
    }

    /**
     * Walks through the amount dialog, the pay-out button, the payment choice and the verify
     * dialog, where tap returns the dialog each step opens.
     */
    private void depositByNagad(Dialog wallet, String trxId) {
        Dialog amount = tap(wallet, R.id.depodit_btn);
        type(amount, R.id.amountInput, "500");
        Dialog verify = tap(tap(amount, R.id.peyOut), R.id.nagad);
        assertEquals("Payment Nagad", text(verify, R.id.choosePayment));
        // The typed 500 is shown with two decimals and the currency.
        assertEquals("500.00 BDT", text(verify, R.id.amount));
        type(verify, R.id.transactionInput, trxId);
        type(verify, R.id.numberInput, "01812345678");
        verify.findViewById(R.id.withdraw).performClick();
        // Looked up by trx_id, because the store already holds the deposit from the earlier call
        // in the same test.
        Backend.waitFor("the deposit", () -> backend.rows("deposits").stream().anyMatch(d -> trxId.equals(d.get("trx_id"))));
        Map<String, Object> deposit = backend.rows("deposits").stream().filter(d -> trxId.equals(d.get("trx_id"))).findFirst().get();
        assertEquals("500.0 Nagad 01812345678 pending",
                deposit.get("amount") + " " + deposit.get("method") + " " + deposit.get("number") + " " + deposit.get("status"));
        waitForToast("Deposit request submitted");
        // On success the screen empties both inputs, possibly after the toast, hence the wait.
        Backend.waitFor("the inputs to clear", () -> text(verify, R.id.transactionInput).isEmpty() && text(verify, R.id.numberInput).isEmpty());
    }

    /** Repeated withdrawals from the settings row's wallet: each tap gets its own reply, once. */
    @Test
    public void aRepeatedWithdrawGetsItsOwnReplyOnce() {
        Dialog withdraw = tap(Profile.row(Profile.open(backend, id), "My Wallet"), R.id.withdraw_btn);
        for (String amount : new String[]{"100", "110"}) {
            type(withdraw, R.id.withdrawInput, amount);
            type(withdraw, R.id.numberInput, "01712345678");
            // Toasts counted before the click; exactly one more must follow, so a reply shown
            // again for the second tap fails the check.
            int toasts = ShadowToast.shownToastCount();
            withdraw.findViewById(R.id.withdraw).performClick();
            // The amount is still in the field right after the click, before any reply.
            assertEquals(amount, text(withdraw, R.id.withdrawInput));
            // The first amount, 100, is the smallest withdraw the server accepts.
            waitForToast("Withdraw request of ৳" + amount + " submitted");
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
        }
        assertEquals(2, backend.rows("withdraws").size());
    }

    @Test
    public void withdrawHoldsTheAmountFromWinningsAsPending() {
        Dialog withdraw = tap(wallet(), R.id.withdraw_btn);
        assertEquals("Your Withdrawal Balance is: 300.0", text(withdraw, R.id.withdrawal));
        withdraw.findViewById(R.id.nagad).performClick();
        type(withdraw, R.id.withdrawInput, "120");
        type(withdraw, R.id.numberInput, "01712345678");
        withdraw.findViewById(R.id.withdraw).performClick();
        waitForToast("Withdraw request of ৳120 submitted");
        Map<String, Object> row = backend.rows("withdraws").get(0);
        assertEquals("Nagad pending 120.0", row.get("method") + " " + row.get("status") + " " + row.get("amount"));
        // 300 minus 120 leaves 180.0: the amount is held back at once while the request stays
        // pending.
        assertEquals(180.0, user(id, "win_balance"));
        assertEquals(100.0, user(id, "play_balance"));

        // Counted after the first withdraw has finished, so only threads started by the second one
        // would change it.
        long threads = Backend.volleyThreads();
        type(withdraw, R.id.withdrawInput, "100");
        type(withdraw, R.id.numberInput, "01712345678");
        withdraw.findViewById(R.id.withdraw).performClick();
        Backend.waitFor("the second withdraw", () -> backend.rows("withdraws").size() == 2);
        assertEquals(threads, Backend.volleyThreads()); // it started no request queue of its own
    }

    @Test
    public void giftMovesWinningsToTheReceiverByTheirAppUid() {
        // The store gives the new user an app_uid, which the gift form takes as the receiver.
        long receiver = backend.insert("users", Map.of("uid", "uid-2", "name", "Mina"));
        Dialog gift = tap(wallet(), R.id.gift_btn);
        type(gift, R.id.numberInput, String.valueOf(user(receiver, "app_uid")));
        type(gift, R.id.withdrawInput, "60");
        gift.findViewById(R.id.withdraw).performClick();
        waitForToast("৳60 sent to Mina");
        // 300 - 60 = 240 on the sender's winnings, while the receiver's play balance goes from 0
        // to 60.
        assertEquals(240.0, user(id, "win_balance"));
        assertEquals(60.0, user(receiver, "play_balance"));
        // The dialog closes after a delay; moving the main looper one second ahead lets it
        // dismiss.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(gift.isShowing());
    }

    /** Profile opened before the user bundle is saved: the settings wallet's exchange opens and works. */
    @Test
    public void exchangeFromSettingsWorksBeforeTheUserBundleIsSaved() {
        // Sets up the request layer directly, because this screen is built without the usual
        // sign-in steps.
        ApiService.init(RuntimeEnvironment.getApplication());
        // Built with no intent, so the screen has no saved user bundle and must still reach the
        // user.
        Account_Activity account = Robolectric.buildActivity(Account_Activity.class).setup().get();
        Dialog exchange = tap(Profile.row(account, "My Wallet"), R.id.balance_ex);
        type(exchange, R.id.withdrawInput, "50");
        exchange.findViewById(R.id.exchange).performClick();
        waitForToast("৳50 moved to your main balance");
        // The main balance is 100 + 50.
        assertEquals(150.0, user(id, "play_balance"));
    }

    @Test
    public void exchangeMovesWinningsToMainAndTheProfileShowsItAfterReload() {
        Dialog exchange = tap(wallet(), R.id.balance_ex);
        type(exchange, R.id.withdrawInput, "50");
        exchange.findViewById(R.id.exchange).performClick();
        waitForToast("৳50 moved to your main balance");
        // The exchange dialog updates its win balance in place: 300 - 50.
        assertEquals("Your Win Balance is: 250.0", text(exchange, R.id.withdrawal));
        assertEquals(150.0, user(id, "play_balance"));

        Account_Activity reloaded = Profile.open(backend, id);
        // After the reload, the main balance shows with a decimal (150.0) and the winnings without
        // one (250).
        assertEquals("150.0", ((TextView) reloaded.findViewById(R.id.mainBalance)).getText().toString());
        assertEquals("250", ((TextView) reloaded.findViewById(R.id.winning)).getText().toString());
    }

    @Test
    public void tooSmallAmountsAreRefusedByTheScreen() {
        Dialog wallet = wallet();
        Dialog deposit = tap(wallet, R.id.depodit_btn);
        type(deposit, R.id.amountInput, "49");
        // 49 is under the 50 minimum, so pay-out opens nothing and tap returns the same dialog.
        assertSame(deposit, tap(deposit, R.id.peyOut));
        assertEquals("Minimum 50 BDT", ShadowToast.getTextOfLatestToast());

        Dialog gift = tap(wallet, R.id.gift_btn);
        type(gift, R.id.numberInput, "100001");
        type(gift, R.id.withdrawInput, "49");
        tap(gift, R.id.withdraw);
        // The gift amount is refused on screen and shown as the field's error.
        assertEquals("Minimum 50 BDT", String.valueOf(((TextView) gift.findViewById(R.id.withdrawInput)).getError()));
    }

    @Test
    public void transferTheServerRefusesKeepsBalancesAndShowsItsMessage() {
        Dialog gift = tap(wallet(), R.id.gift_btn);
        // No user has this app uid or row id, so the server refuses the transfer.
        type(gift, R.id.numberInput, "999999");
        type(gift, R.id.withdrawInput, "60");
        gift.findViewById(R.id.withdraw).performClick();
        waitForToast("Receiver not found");

        long receiver = backend.insert("users", Map.of("uid", "uid-2", "name", "Mina"));
        type(gift, R.id.numberInput, String.valueOf(user(receiver, "app_uid")));
        type(gift, R.id.withdrawInput, "500");
        gift.findViewById(R.id.withdraw).performClick();
        // 500 is more than the 300 in winnings; the message shows the current balance.
        waitForToast("Insufficient balance (৳300)");
        assertEquals(300.0, user(id, "win_balance"));
        assertEquals(0.0, user(receiver, "play_balance"));
        // The dialog stays open and keeps the typed amount for correction.
        assertTrue(gift.isShowing());
        assertEquals("500", text(gift, R.id.withdrawInput));
    }
}
