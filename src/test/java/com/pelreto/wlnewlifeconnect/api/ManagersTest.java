/*
 * Calls UserManager, TrackManager and MessageManager directly against the stub server, without any
 * screen. Each call gets a Reply that keeps either the value or the error, and await blocks until
 * one arrives. The single test runs in order: sign-up, a refused and then an accepted sign-in, a
 * track subscription, then two inbox pages compared with the server's messages.
 */
package com.pelreto.wlnewlifeconnect.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelreto.wlnewlifeconnect.AppTest;
import com.pelreto.wlnewlifeconnect.api.managers.MessageManager;
import com.pelreto.wlnewlifeconnect.api.managers.TrackManager;
import com.pelreto.wlnewlifeconnect.api.managers.UserManager;
import com.pelreto.wlnewlifeconnect.api.requests.AuthenticateRequest;
import com.pelreto.wlnewlifeconnect.api.requests.CreateUserRequestBuilder;
import com.pelreto.wlnewlifeconnect.model.DeliveredMessage;
import com.pelreto.wlnewlifeconnect.model.Subscription;
import com.pelreto.wlnewlifeconnect.model.User;

import org.junit.Test;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import server.StubServer;

public class ManagersTest extends AppTest {

    /** A callback that keeps the reply or the error. */
    static class Reply<T> implements Callback<T> {
        T value;
        RetrofitError error;

        @Override
        public void success(T value, Response response) {
            this.value = value;
        }

        @Override
        public void failure(RetrofitError error) {
            this.error = error;
        }

        /**
         * Returns null on failure, so callers read the error field to check a refused request.
         */
        T await() {
            waitFor(() -> value != null || error != null);
            return value;
        }
    }

    private static List<DeliveredMessage> page(int page) {
        // Only the page number varies; the other arguments are passed as null and false.
        Reply<List<DeliveredMessage>> reply = new Reply<>();
        MessageManager.getInstance().getDeliveredMessages(page, null, false, false, reply);
        return reply.await();
    }

    @Test
    public void signUpSignInAndReadTheInboxThroughTheManagers() {
        // nanoTime makes the address unique, so repeated runs never collide with a user the server
        // already holds.
        String email = "managers." + System.nanoTime() + "@example.org";
        Reply<User> signUp = new Reply<>();
        UserManager.getInstance().createUser(new CreateUserRequestBuilder().setName("Mara Lind").setEmail(email)
                .setPassword("secret123").setWhitelabelOrganizationId(187).setNumberOfDeliveries(2)
                .createCreateUserRequest(), signUp);
        // The server's record shows the password, organization id and delivery count from the
        // request.
        assertEquals("Mara Lind", signUp.await().getName());
        StubServer.User user = server().findUser(email);
        assertEquals("secret123", user.password);
        assertEquals(187, user.organizationId);
        assertEquals(2, user.numberOfDeliveries);

        Reply<User> wrong = new Reply<>();
        UserManager.getInstance().authenticate(new AuthenticateRequest(email, "secret124", 187, null), wrong);
        wrong.await();
        // A wrong password fails with HTTP 401 rather than returning a user.
        assertEquals(401, wrong.error.getResponse().getStatus());

        Reply<User> signIn = new Reply<>();
        UserManager.getInstance().authenticate(new AuthenticateRequest(email, "secret123", 187, null), signIn);
        // The accepted sign-in returns the server's token and makes this user UserManager's
        // current user.
        assertEquals(user.authToken, signIn.await().getAuthToken());
        assertEquals(email, UserManager.getInstance().getCurrentUser().getEmail());

        Reply<Subscription> subscribed = new Reply<>();
        TrackManager.getInstance().subscribe("9:5", 12L, subscribed);
        // Subscribing to track 12 at "9:5" comes back active, and the user then holds 27 messages.
        assertTrue(subscribed.await().isActive());
        assertEquals(27, user.messages.size());

        List<DeliveredMessage> first = page(1);
        List<DeliveredMessage> second = page(2);
        // The 27 messages come back as a full page of 20 and a second page of 7.
        assertEquals(20, first.size());
        assertEquals(7, second.size());
        assertEquals("Gospel day 25", first.get(0).getMessage().getTranslation().getTitle());
        Set<Long> read = new HashSet<>();
        for (DeliveredMessage message : first) {
            read.add(message.getId());
        }
        for (DeliveredMessage message : second) {
            read.add(message.getId());
        }
        Set<Long> held = new HashSet<>();
        for (StubServer.Delivered delivered : user.messages) {
            held.add(delivered.id);
        }
        // Set equality shows the two pages together cover exactly the server's message ids.
        assertEquals(held, read);
    }
}
