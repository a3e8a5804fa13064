/*
 * Holds the signed-in user as a single shared instance and sends the user-related server calls
 * through one Retrofit service made from the shared REST adapter. Calls that return a user go
 * through UpdateUserCallback, which stores the returned user with setCurrentUser before the
 * caller's callback runs. setCurrentUser then notifies the registered listeners and starts three
 * refreshes: message statistics, goals and assessment summary. Their results are cached in fields
 * that the getters return. Most requests take their token from the current user, so one must be
 * set first; the auth token and font size are kept through SharedPreferenceManager.
 */
package com.pelreto.wlnewlifeconnect.api.managers;

import android.content.Context;

import com.pelreto.wlnewlifeconnect.api.PelreToApi;
import com.pelreto.wlnewlifeconnect.api.requests.AssessmentRequest;
import com.pelreto.wlnewlifeconnect.api.requests.AuthenticateRequest;
import com.pelreto.wlnewlifeconnect.api.requests.CreateUserRequest;
import com.pelreto.wlnewlifeconnect.api.requests.ForgotPasswordRequest;
import com.pelreto.wlnewlifeconnect.api.requests.SpiritualCheckinRequest;
import com.pelreto.wlnewlifeconnect.api.requests.UpdateContentTypesRequest;
import com.pelreto.wlnewlifeconnect.api.requests.UpdateTimezoneRequest;
import com.pelreto.wlnewlifeconnect.api.requests.UpdateUserSettingsRequest;
import com.pelreto.wlnewlifeconnect.api.requests.UpdateUserSettingsRequestBuilder;
import com.pelreto.wlnewlifeconnect.api.service.Users;
import com.pelreto.wlnewlifeconnect.model.AssessmentQuestion;
import com.pelreto.wlnewlifeconnect.model.AssessmentScoreSummary;
import com.pelreto.wlnewlifeconnect.model.ContentType;
import com.pelreto.wlnewlifeconnect.model.Goals;
import com.pelreto.wlnewlifeconnect.model.MessageStatistics;
import com.pelreto.wlnewlifeconnect.model.User;
import com.pelreto.wlnewlifeconnect.util.Keys;
import com.pelreto.wlnewlifeconnect.util.ThemeHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@SuppressWarnings("unused")
public class UserManager {

    /**
     * Null until a call that returns a user succeeds, for example authenticate, getUserInfo or
     * createUser; getAuthToken and most requests read the token from it.
     */
    private User currentUser;
    /**
     * Retrofit proxy for the user endpoints, created once in the constructor and used by each
     * request method here.
     */
    private Users users;
    public static final String FONT_SIZE = "font_size";
    /**
     * Default passed to getInt, so getFontPreference returns -1 when no font size has been saved
     * under FONT_SIZE.
     */
    public static final int NO_FONT_SIZE_PREFERENCE = -1;

    private static UserManager mInstance;
    /**
     * Creates the instance on the first call and returns that same one afterwards; the constructor
     * needs PelreToApi's REST adapter to be ready at that moment.
     */
    public static UserManager getInstance() {
        if (mInstance == null)
            mInstance = new UserManager();

        return mInstance;
    }

    /**
     * Filled by the three update methods. Each stays null until its first successful fetch and
     * keeps its old value when a later refresh fails.
     */
    private Goals goals;
    private MessageStatistics messageStatistics;
    private AssessmentScoreSummary assessmentScoreSummary;

    private UserManager() {
        users = PelreToApi.getInstance().getRestAdapter().create(Users.class);
    }

    /**
     * There is no duplicate check, so a listener added twice is notified twice on each user
     * change.
     */
    private List<UserChangeListener> listenerList = new ArrayList<>();

    public void authenticate(final AuthenticateRequest request, final Callback<User> cb) {
        users.authenticate(request, new Callback<User>() {
            @Override
            public void success(User user, Response response) {
                // Update the language preference if it is out of sync and notify the server.
                String prefLang = LanguageManager.getInstance().getPreferredLanguage();
                // A stored preference wins over the server's locale. The user is patched locally
                // and the update is sent with no caller callback, so its reply later replaces the
                // current user again through UpdateUserCallback.
                if (prefLang != null && !prefLang.equals(user.getLocale())) {
                    user.setLocale(prefLang);
                    UpdateUserSettingsRequestBuilder builder = new UpdateUserSettingsRequestBuilder(user, "MM/dd/yyyy");
                    UpdateUserSettingsRequest req = builder.createUpdateUserSettingsRequest();
                    updateUser(req, null);
                }

                // Set before cb.success so the caller's handler can already read getCurrentUser
                // and getAuthToken.
                setCurrentUser(user);
                cb.success(user, response);
            }

            @Override
            public void failure(RetrofitError error) {
                cb.failure(error);
            }
        });
    }

    public void updateUser(UpdateUserSettingsRequest request, final Callback<User> cb) {
        // cb may be null, as authenticate passes; the wrapper then only stores the returned user.
        users.updateUserSettings(request, new UpdateUserCallback(cb));
    }

    public void getUserInfo(String authToken, Callback<User> cb) {
        users.getUserInfo(authToken, new UpdateUserCallback(cb));
    }

    public void createUser(CreateUserRequest request, Callback<User> cb) {
        users.createUser(request, new UpdateUserCallback(cb));
    }

    /**
     * When no user is set, this sends nothing and never calls cb. Otherwise it caches the summary
     * before forwarding it to cb, if one is given.
     */
    public void updateAssessmentSummary(final Callback<AssessmentScoreSummary> cb) {
        if (currentUser != null) {
            users.getAssessmentSummary(currentUser.getAuthToken(), new Callback<AssessmentScoreSummary>() {
                @Override
                public void success(AssessmentScoreSummary assessmentScoreSummary, Response response) {
                    UserManager.this.assessmentScoreSummary = assessmentScoreSummary;
                    if (cb != null) {
                        cb.success(assessmentScoreSummary, response);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    if (cb != null) {
                        cb.failure(error);
                    }
                }
            });
        }
    }

    public void getAssessmentQuestions(Callback<List<AssessmentQuestion>> cb) {
        users.getAssessmentQuestions(getAuthToken(), cb);
    }

    /**
     * The server's reply is treated as an updated user and becomes the current one.
     */
    public void answerSpiritualCheckinQuestion(Integer questionId, Integer answerId, Callback<User> cb) {
        SpiritualCheckinRequest request = new SpiritualCheckinRequest(getAuthToken(), questionId, answerId);
        users.answerSpiritualCheckinQuestion(request, new UpdateUserCallback(cb));
    }

    public void updateGoals(final Callback<Goals> cb) {
        // Reads currentUser directly with no null check, so a user must already be set;
        // setCurrentUser calls this only after assigning it.
        users.getGoals(currentUser.getAuthToken(), new Callback<Goals>() {
            @Override
            public void success(Goals g, Response response) {
                goals = g;
                if (cb != null) {
                    cb.success(g, response);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (cb != null) {
                    cb.failure(error);
                }
            }
        });
    }

    /**
     * Each enum constant is sent in its toString form and in list order, so two selected types
     * become two strings.
     */
    public void updateContentTypes(final List<ContentType.Type> types, final Callback<List<String>> cb) {
        List<String> stringTypes = new ArrayList<String>();
        for (ContentType.Type type : types) {
            stringTypes.add(type.toString());
        }
        UpdateContentTypesRequest request = new UpdateContentTypesRequest(UserManager.getInstance().getAuthToken(), stringTypes);

        users.updateContentTypes(request, new Callback<List<String>>() {
            @Override
            public void success(List<String> strings, Response response) {
                // Grab the new user info from the server (with the altered message types)
                UserManager.getInstance().getUserInfo(UserManager.getInstance().getAuthToken(), null);

                if (cb != null) {
                    cb.success(strings, response);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (cb != null) {
                    cb.failure(error);
                }
            }
        });
    }

    public void updateMessageStatistics(final Callback<MessageStatistics> cb) {
        // Like updateGoals, this needs a current user, and it caches the result before forwarding
        // it.
        users.getMessageStatistics(currentUser.getAuthToken(), new Callback<MessageStatistics>() {
            @Override
            public void success(MessageStatistics ms, Response response) {
                messageStatistics = ms;
                if (cb != null) {
                    cb.success(ms, response);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (cb != null) {
                    cb.failure(error);
                }
            }
        });
    }

    public void updateTimeZone(String timezone, Callback<User> cb) {
        // The reply goes through UpdateUserCallback, which compares the zones again; the chain
        // stops once a returned user's zone matches the device's.
        users.updateTimezone(new UpdateTimezoneRequest(getAuthToken(), timezone), new UpdateUserCallback(cb));
    }

    public void updateAssessmentScores(Integer engagement, Integer spiritualLife, String religion, Integer afterDeath, Map<String, Object> assessmentScores, Callback<User> cb) {
        AssessmentRequest.AssessmentRequestBuilder builder = new AssessmentRequest.AssessmentRequestBuilder();
        builder.setSpiritualLife(spiritualLife).setReligion(religion).setAfterDeath(afterDeath).setAssessmentScores(assessmentScores).setAuthToken(getAuthToken()).setEngagement(engagement);
        // setEngagement is called last because the builder's version returns void and cannot be
        // chained further.
        users.updateAssessmentScores(builder.createAssessmentRequest(), new UpdateUserCallback(cb));
    }

    public void sendPasswordRecoveryEmail(String email, Callback<Object> cb) {
        // Stays null unless the app is a white-label build, so only those requests carry the
        // theme's organization id.
        Integer whitelabelOrganizationId = null;

        if (ThemeHelper.isWhiteLabel()) {
            whitelabelOrganizationId = ThemeHelper.orgID;
        }

        users.sendPasswordRecoveryEmail(new ForgotPasswordRequest(email, whitelabelOrganizationId), cb);
    }

    public Goals getGoals() {
        return goals;
    }

    public MessageStatistics getMessageStatistics() {
        return messageStatistics;
    }

    public AssessmentScoreSummary getAssessmentScoreSummary() {
        return assessmentScoreSummary;
    }

    public boolean hasUser() {
        return currentUser != null;
    }

    public User getCurrentUser() {
        return currentUser;
    }

    /**
     * Order matters. The field is assigned first because the listeners and all three refreshes
     * read it, and each call starts three requests whose results arrive asynchronously.
     */
    public void setCurrentUser(User user) {
        currentUser = user;
        notifyUserChangeListeners();

        updateMessageStatistics(null);
        updateGoals(null);
        updateAssessmentSummary(null);
    }

    public void saveAuthTokenToPrefs(Context context) {
        // Needs a current user; its token is stored under Keys.AUTH_TOKEN.
        SharedPreferenceManager.saveString(context, Keys.AUTH_TOKEN, currentUser.getAuthToken());
    }

    public void deleteAuthTokenFromPrefs(Context context) {
        SharedPreferenceManager.delete(context, Keys.AUTH_TOKEN);
    }

    public int getFontPreference(Context context) {
        return SharedPreferenceManager.getInt(context, FONT_SIZE, NO_FONT_SIZE_PREFERENCE);
    }

    public void saveFontPreference(Context context, int fontSize) {
        SharedPreferenceManager.putInt(context, FONT_SIZE, fontSize);
    }

    public void addUserChangeListener(UserChangeListener listener) {
        listenerList.add(listener);
    }

    public void removeUserChangeListener(UserChangeListener listener) {
        listenerList.remove(listener);
    }

    private void notifyUserChangeListeners() {
        // Listeners must not add or remove listeners inside handleUserChange, because the for-each
        // runs over the live list and would throw ConcurrentModificationException.
        for (UserChangeListener listener : listenerList) {
            listener.handleUserChange();
        }
    }

    public String getAuthToken(){
        // Returns null rather than throwing when no user is set; requests then go out with a null
        // token.
        return (getCurrentUser() != null) ? getCurrentUser().getAuthToken() : null;
    }

    /**
     * Shared success path for requests that return a user: it stores the user, forwards it to the
     * wrapped callback, then checks the time zone.
     */
    private class UpdateUserCallback implements Callback<User> {

        public Callback<User> parent;

        private UpdateUserCallback(Callback<User> cb) {
            parent = cb;
        }

        @Override
        public void success(User user, Response response) {
            UserManager.getInstance().setCurrentUser(user);
            if (parent != null) {
                parent.success(user, response);
            }

            // Update the timezone if it is out of sync.
            if (!user.getTimeZone().equals(TimeZone.getDefault().getID())) {
                // For example, a server zone of America/Chicago on a device set to
                // America/New_York sends America/New_York.
                UserManager.getInstance().updateTimeZone(TimeZone.getDefault().getID(), null);
            }
        }

        @Override
        public void failure(RetrofitError error) {
            if (parent != null) {
                parent.failure(error);
            }
        }
    }

    /**
     * Implemented by code that must react whenever setCurrentUser replaces the user.
     */
    public static interface UserChangeListener {
        public void handleUserChange();
    }
}
