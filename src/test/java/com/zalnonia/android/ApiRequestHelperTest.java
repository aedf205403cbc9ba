/*
 * Checks ApiRequestHelper calls against the test server, and ResponseHelper's parsing, through the
 * ApiResponse results they return. Most tests first log in with TestSupport.logIn, so a helper
 * built afterwards works with the stored user. The mock-mode test instead wraps the application
 * context so that one resource string reads as true. The analytics test drives a real activity and
 * reads the captured log. The data and names helpers assert success before casting, so a failed
 * call fails at that assertion rather than with a cast error.
 */
package com.zalnonia.android;

import static com.zalnonia.android.TestSupport.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import com.zalnonia.android.util.ApiRequestHelper;
import com.zalnonia.android.util.ApiResponse;
import com.zalnonia.android.util.ResponseHelper;
import com.zalnonia.android.util.ServerResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The calls that no screen makes yet, mock mode and analytics.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestHelperTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Asserts success first and only then casts the payload to a map, so a failed call stops here
     * instead of failing later on a null or a wrong type.
     */
    private static Map<String, Object> data(ApiResponse response) {
        assertTrue(response.isSuccess());
        return (Map<String, Object>) response.getData();
    }

    private static List<String> names(ApiResponse response) {
        assertTrue(response.isSuccess());
        // Expects the payload to be a list of formula maps and keeps each one's name, in the order
        // the server returned them.
        return ((List<Map<String, Object>>) response.getData()).stream().map(f -> (String) f.get("name")).toList();
    }

    @Test
    public void searchAndFormulaAnswerFromTheServersFormulae() throws Exception {
        logIn("asha@example.com", "secret1", false);
        ApiRequestHelper api = new ApiRequestHelper(app);
        // The query "Circle" matches names spelled with a lowercase circle, so case is ignored.
        // The query "m a" finds the formula whose text is "F = m a" although its name lacks those
        // letters, so formula text is searched as well.
        assertEquals(List.of("Area of a circle", "Circumference of a circle"), names(api.searchFormulae("Circle")));
        assertEquals(List.of("Newton's second law"), names(api.searchFormulae("m a")));
        assertEquals("F = m a", data(api.getFormula(3L)).get("text"));
        assertEquals("Ohm's law", data(api.getFormula(5L)).get("name"));
        // An unknown id comes back as a failed response carrying the server's 404 code and
        // message, not as an exception.
        ApiResponse unknown = api.getFormula(99L);
        assertFalse(unknown.isSuccess());
        assertEquals(404, unknown.getError().getCode());
        assertEquals("There is no such formula.", unknown.getError().getMessage());
    }

    @Test
    public void theProfilePictureUrlIsTheStoredUsers() throws Exception {
        logIn("asha@example.com", "secret1", false);
        // The URL follows whichever email is stored, so logging in as the second user changes it
        // with no other call.
        assertEquals("https://localhost:8443/userpic/asha@example.com", data(new ApiRequestHelper(app).getProfilePicUrl()).get("url"));
        logIn("ben@example.com", "secret2", false);
        assertEquals("https://localhost:8443/userpic/ben@example.com", data(new ApiRequestHelper(app).getProfilePicUrl()).get("url"));
        // Overwriting only the stored email with one the server does not know makes the same call
        // fail with 404.
        new Preferences(app).setEmail("nobody@example.com");
        assertEquals(404, new ApiRequestHelper(app).getProfilePicUrl().getError().getCode());
    }

    @Test
    public void facebookLoginCreatesTheUserOnceThenFindsIt() {
        // The nanoTime suffix gives each run a new address, so the first login really creates the
        // user.
        String email = "fb" + System.nanoTime() + "@example.com";
        ApiRequestHelper api = new ApiRequestHelper(app);
        Map<String, Object> first = data(api.facebookLogin(email, "fb-1", "Kavya"));
        assertEquals("Kavya", first.get("firstName"));
        assertEquals(Boolean.FALSE, first.get("isZalnoniaUser"));
        // A second login with another name returns the existing record, which keeps the first
        // name, yet a fresh access token is issued.
        Map<String, Object> second = data(api.facebookLogin(email, "fb-1", "Someone Else"));
        assertEquals("Kavya", second.get("firstName"));
        assertFalse(first.get("access_token").equals(second.get("access_token")));
    }

    @Test
    public void mockModeAnswersFromTheRawFilesAndOthersGetTheGenericError() {
        // Overrides getString only for the use_mock_response flag, so every other resource still
        // resolves from the real application.
        Context mock = new ContextWrapper(app) {
            final Resources resources = new Resources(app.getAssets(), app.getResources().getDisplayMetrics(),
                    app.getResources().getConfiguration()) {
                @Override
                public String getString(int id) {
                    return id == R.string.use_mock_response ? "true" : super.getString(id);
                }
            };

            @Override
            public Resources getResources() {
                return resources;
            }
        };
        ApiRequestHelper api = new ApiRequestHelper(mock);
        // A wrong password still yields the canned token, and an arbitrary query returns the same
        // single formula, so no server check takes place. The version check has no canned answer
        // and fails with code 500.
        assertEquals("mock-access-token", data(api.login("asha@example.com", "wrong")).get("access_token"));
        assertEquals(List.of("Area of a circle"), names(api.searchFormulae("anything")));
        ApiResponse noFile = api.checkServerApiVersion();
        assertFalse(noFile.isSuccess());
        assertEquals(500, noFile.getError().getCode());
    }

    @Test
    public void screensLogTheirSessionsAndEventsToTheAnalyticsStandIn() throws Exception {
        logIn("asha@example.com", "secret1", false);
        // Clearing the log first leaves only this activity's lines under the analytics tag, in the
        // order the lifecycle produced them.
        ShadowLog.clear();
        Robolectric.buildActivity(ReviseActivity.class).setup().pause().stop();
        List<String> logged = ShadowLog.getLogsForTag("FlurryAgent").stream().map(log -> log.msg).toList();
        assertEquals(List.of("event: EVENT_REVISE", "session started: ReviseActivity", "session ended: ReviseActivity"), logged);
    }

    @Test
    public void aResponseKeepsItsValueTypesAndAnythingElseIsACommunicationError() {
        ResponseHelper helper = new ResponseHelper(app);
        Map<String, Object> data = data(helper.getApiResponse(new ServerResponse(200, "application/json", new ByteArrayInputStream(
                "{\"success\": true, \"data\": {\"small\": 7, \"large\": 12345678901, \"list\": [true, null, \"x\"]}}".getBytes()))));
        assertEquals(Integer.valueOf(7), data.get("small"));
        // 7 fits in an int and stays an Integer, while 12345678901 exceeds Integer.MAX_VALUE
        // (2147483647) and comes back as a Long. The null inside the list keeps its place.
        assertEquals(Long.valueOf(12345678901L), data.get("large"));
        assertEquals(Arrays.asList(true, null, "x"), data.get("list"));
        // An HTML error page that is not JSON maps to the shared COMMUNICATION_ERROR constant
        // rather than to a parsed error.
        ApiResponse page = helper.getApiResponse(new ServerResponse(502, "text/html", new ByteArrayInputStream("<html>".getBytes())));
        assertFalse(page.isSuccess());
        assertEquals(ApiResponse.ApiError.COMMUNICATION_ERROR, page.getError());
    }
}
