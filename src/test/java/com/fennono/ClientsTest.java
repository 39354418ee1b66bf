/*
 * Exercises the HttpRequest client and the RxJava Retrofit services against the test server: a
 * public call, a call refused while logged out, and the user centre before and after login.
 */
package com.fennono;

import com.fennono.api.AccountService;
import com.fennono.api.MineService;
import com.fennono.bean.UserCenterBean;
import com.fennono.http.API;
import com.fennono.http.HttpRequest;
import com.fennono.http.ResponseListener;
import com.fennono.model.ApiModel;
import com.fennono.model.RequestResult;
import com.fennono.network.RetrofitUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The app's two clients against the stand-in server: answers, refusals and the session token. */
public class ClientsTest extends AppTest {

    /** A GET with an empty map, or a POST with none. */
    private RequestResult volley(API api, boolean post) {
        // A one-slot array lets the anonymous listener hand its result out, and idleUntil polls
        // that slot.
        RequestResult[] answer = new RequestResult[1];
        ResponseListener listener = new ResponseListener() {
            @Override
            public void onSuccess(RequestResult result) {
                answer[0] = result;
            }

            @Override
            public void onFailure(int errorEvent, Throwable e) {
                // A failure raises an AssertionError instead of leaving the slot empty until
                // idleUntil times out.
                throw new AssertionError(e);
            }
        };
        HttpRequest http = HttpRequest.getInstance(RuntimeEnvironment.getApplication());
        if (post) http.post(api, null, listener); else http.get(api, new HashMap<>(), listener);
        idleUntil(() -> answer[0] != null);
        return answer[0];
    }

    @Test
    public void volleyReadsAnAnswerAndARefusal() throws Exception {
        RequestResult boot = volley(API.getBootImg, false);
        assertTrue(boot.isSuccess());
        assertTrue(new JSONObject(boot.getResult().toString()).has("img_src"));
        assertTrue(volley(API.getBootImg, true).isSuccess());

        RequestResult rebate = volley(API.getMyRebateValue, false);
        // @Before logged the session out, so this call is refused with the server's refusal text.
        assertFalse(rebate.isSuccess());
        assertEquals("请先登录", rebate.getMsg());
    }

    @Test
    public void aLoginTokenIsWhatTheUserCentreKnows() {
        MineService mine = RetrofitUtils.getInstance().create(MineService.class);
        // getUserCenter yields an Observable, read with first(); onLogin yields a Single, read
        // with value().
        ApiModel<UserCenterBean> refused = mine.getUserCenter().toBlocking().first();
        assertFalse(refused.isSuccessful());

        // login stores the answer through LoginHelper, and the next call returns that user's
        // mobile, so the session travels with later requests.
        login(MOBILE, PASSWORD);
        ApiModel<UserCenterBean> centre = mine.getUserCenter().toBlocking().first();
        assertTrue(centre.isSuccessful());
        assertEquals(MOBILE, centre.getResult().get个人信息().getMobile());

        // A wrong password is refused with a non-empty error message even while a session exists.
        ApiModel<?> wrong = RetrofitUtils.getInstance().create(AccountService.class)
                .onLogin(MOBILE, "wrong-password").toBlocking().value();
        assertFalse(wrong.isSuccessful());
        assertFalse(wrong.getErr_msg().isEmpty());
    }
}
