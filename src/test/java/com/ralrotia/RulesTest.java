/*
 * Checks the rules that the SDK's screens and jobs rest on. It covers how
 * AbstractView.handleResponseData sorts a response body, how RequestManager passes server answers
 * and network failures to its callback, how AccountTools keeps saved accounts, and how
 * ViewStrategy caches tab views. Probe is a minimal AbstractView that exposes the response handler
 * and also serves as tab content.
 */
package com.ralrotia;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.ralrotia.bean.UserInfo;
import com.ralrotia.core.RequestCallBack;
import com.ralrotia.core.RequestManager;
import com.ralrotia.utils.AccountTools;
import com.ralrotia.utils.Util;
import com.ralrotia.utils.ZipString;
import com.ralrotia.widget.AbstractView;
import com.ralrotia.widget.ViewStrategy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules the jobs rest on: response handling, saved accounts and tabs. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /**
     * JUnit makes a new instance for each test method, so every test gets its own activity.
     */
    final Activity activity = Robolectric.setupActivity(Activity.class);

    static class Probe extends AbstractView {
        String got;

        Probe(Activity a) {
            super(a);
        }

        /**
         * An empty FrameLayout is all the content a Probe needs, and the tab test reads its
         * visibility through getContentView.
         */
        protected View getParent() {
            return new FrameLayout(getActivity());
        }

        protected void onFinishInflate() {
        }

        /**
         * The handler calls back synchronously here, since got is returned right after the call.
         */
        String handle(String body) {
            handleResponseData(body, "默认错误", new ResponseCallback() {
                public void success(String response) {
                    got = "success";
                }

                public void error(int state, String msg, String v) {
                    got = state + "|" + msg + "|" + v;
                }
            });
            return got;
        }
    }

    @Test
    public void responsesSplitIntoSuccessServerErrorAndUnreadable() {
        Probe probe = new Probe(activity);
        // State 1 is a success. Any other state goes to error with the server's msg and data.url,
        // which is empty when absent. A body that isn't JSON gives state 0 and the default message
        // passed in.
        assertEquals("success", probe.handle("{\"state\":1,\"msg\":\"\",\"data\":{}}"));
        assertEquals("-1|已存在|http://x", probe.handle("{\"state\":-1,\"msg\":\"已存在\",\"data\":{\"url\":\"http://x\"}}"));
        assertEquals("-9|注册中|", probe.handle("{\"state\":-9,\"msg\":\"注册中\",\"data\":{}}"));
        assertEquals("0|默认错误|", probe.handle("<html>502</html>"));
    }

    @Test
    public void requestsPassServerStatesOnAndReportTransportErrors() throws Exception {
        TestSupport.server();
        Util.setAppKey(activity, "1001");
        String[] got = new String[2];
        RequestCallBack cb = new RequestCallBack() {
            public void onRequestSuccess(String data) {
                got[0] = data;
            }

            public void onRequestError(String msg) {
                got[1] = msg;
            }
        };
        // A login that the server rejects still arrives in onRequestSuccess, as the raw body with
        // state 0. Only transport failures reach onRequestError, as the stopped server shows next.
        new RequestManager(activity).loginRequest("nobody", "nothing", cb, false);
        TestSupport.await(() -> got[0] != null);
        assertTrue(got[0].contains("\"state\":0"));
        com.ralrotia.stubs.PlatformServer.stop();
        new RequestManager(activity).loginRequest("nobody", "nothing", cb, false);
        TestSupport.await(() -> got[1] != null);
        assertEquals("网络连接失败，请检查网络后重试", got[1]);
    }

    @Test
    public void savedAccountsKeepOnePerNameMostRecentLast() {
        // Saving "one" twice keeps a single entry and moves it to the end, giving [two, one].
        for (String name : new String[]{"one", "two", "one"}) {
            UserInfo info = new UserInfo();
            info.setUname(name);
            // The password is stored in ZipString form and comes back through zipString2Json.
            info.setUpwd(ZipString.json2ZipString(name + "pw"));
            AccountTools.setAccountToFile(activity, info);
        }
        assertEquals(2, AccountTools.getAccountList(activity).size());
        assertEquals("one", AccountTools.getAccountList(activity).get(1).getUname());
        assertEquals("onepw", ZipString.zipString2Json(AccountTools.getAccountList(activity).get(1).getUpwd()));
        // Deleting by name leaves [two].
        AccountTools.delAccountFromFile(activity, "one");
        assertEquals("two", AccountTools.getAccountList(activity).get(0).getUname());
        assertEquals(1, AccountTools.getAccountList(activity).size());
    }

    @Test
    public void tabsCacheTheirViewsOrReplaceThem() {
        FrameLayout container = new FrameLayout(activity);
        ViewStrategy strategy = new ViewStrategy(activity, container);
        // Only tab 1 is registered, so its view is kept and hidden when switched away. Tab 2's
        // view is replaced and not counted.
        strategy.addTab(1);
        Probe cached = new Probe(activity);
        strategy.switchToTab(1, cached, false);
        strategy.switchToTab(2, new Probe(activity), false);
        assertEquals(View.GONE, cached.getContentView().getVisibility());
        assertEquals(1, strategy.getTabViewCount(1));
        // Passing null reuses tab 1's cached view and shows it again. Tab 2's view is removed,
        // leaving one child in the container.
        strategy.switchToTab(1, null, false);
        assertEquals(View.VISIBLE, cached.getContentView().getVisibility());
        assertEquals(0, strategy.getTabViewCount(2));
        assertEquals(1, container.getChildCount());
        assertEquals(1, strategy.getCurrentTab());
    }
}
