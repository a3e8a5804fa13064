/*
 * Wraps the Tracks rest service and keeps two in-memory caches: messageTracks, the organizations
 * with their tracks, and subscriptions, the user's active subscriptions. The update methods fetch
 * from the server, link each Track to its parent Organization, store the list and then call the
 * caller's callback. Lookups such as getMyOrgsTracks, getSubscriptionById and
 * getOrganizationFromSubscriptions therefore only see data after those updates have succeeded.
 * Every server call takes its token from UserManager's current user, which therefore must exist.
 * The instance is created on the first getInstance call.
 */
package com.pelreto.wlnewlifeconnect.api.managers;

import com.pelreto.wlnewlifeconnect.api.PelreToApi;
import com.pelreto.wlnewlifeconnect.api.requests.UpdateSubscriptionRequestBuilder;
import com.pelreto.wlnewlifeconnect.api.service.Tracks;
import com.pelreto.wlnewlifeconnect.model.DeliveredMessage;
import com.pelreto.wlnewlifeconnect.model.Organization;
import com.pelreto.wlnewlifeconnect.model.Subscription;
import com.pelreto.wlnewlifeconnect.model.Track;
import com.pelreto.wlnewlifeconnect.util.ThemeHelper;
import com.pelreto.wlnewlifeconnect.util.Trace;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TrackManager {

    private static TrackManager mInstance;
    private Tracks trackServices = PelreToApi.getInstance().getRestAdapter().create(Tracks.class);
    /**
     * Set only by setMessageTracks; it stays null until updateMessageTracks succeeds.
     */
    private List<Organization> messageTracks;
    /**
     * Set only by setSubscriptions, which updateSubscriptions calls for active-only fetches; it
     * stays null until then.
     */
    private List<Subscription> subscriptions;

    public static TrackManager getInstance() {
        if (mInstance == null) {
            mInstance = new TrackManager();
        }
        return mInstance;
    }

    private TrackManager() {
    }

    /**
     * Links each track back to its organization; a null list is kept with nothing to link.
     */
    private void setMessageTracks(List<Organization> organizations) {
        messageTracks = organizations;
        if (messageTracks == null) {
            return;
        }
        for (Organization oneOrg : messageTracks) {
            if (oneOrg.getMessageTracks() != null) {
                for (Track oneTrack : oneOrg.getMessageTracks()) {
                    oneTrack.setParent(oneOrg);
                }
            }
        }
    }

    public void updateMessageTracks(final Callback<List<Organization>> callback) {
        trackServices.getMessageTracks(UserManager.getInstance().getCurrentUser().getAuthToken(),
                new Callback<List<Organization>>() {
                    @Override
                    public void success(List<Organization> organizations, Response response) {
                        // Parents are linked before the callback runs, so tracks handed to callers
                        // already know their organization; the callback receives the same list
                        // that is now cached.
                        setMessageTracks(organizations);

                        if (callback != null) {
                            callback.success(messageTracks, response);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (callback != null) {
                            callback.failure(error);
                        }
                    }
                });
    }

    /**
     * The reply is not cached; the subscription id goes first, then the token.
     */
    public void getMessagesForSubscription(int subscriptionId, Callback<List<DeliveredMessage>> callback) {
        trackServices.getMessagesForSubscription(subscriptionId, UserManager.getInstance().getCurrentUser().getAuthToken(),
                callback);
    }

    /**
     * Linear search by id that returns null when no id matches. It needs setSubscriptions to have
     * run first, because this method does not null-check the subscriptions list as
     * getOrganizationFromSubscriptions does.
     */
    public Subscription getSubscriptionById(int subscriptionId) {
        for (Subscription oneSub : subscriptions) {
            if (oneSub.getId() == subscriptionId) {
                return oneSub;
            }
        }

        return null;
    }

    /**
     * Searches the organizations of the cached subscriptions, not the messageTracks cache, and the
     * first match wins. A miss, including the case where no subscriptions are cached yet, logs a
     * warning and returns null.
     */
    public Organization getOrganizationFromSubscriptions(int orgId) {
        if (subscriptions != null) {
            for (Subscription oneSub : subscriptions) {
                Organization oneOrg = oneSub.getOrganization();

                if (oneOrg != null && oneOrg.getId() == orgId) {
                    return oneOrg;
                }
            }
        }

        Trace.warn("Unable to find organization through tracks by id: %d, this may end badly", orgId);
        return null;
    }

    public void unsubscribe(int subscriptionId, Callback<Subscription> callback) {
        trackServices.unsubscribe(subscriptionId, UserManager.getInstance().getCurrentUser().getAuthToken(), callback);
    }

    /**
     * Builds a new subscription request from the track id and start time; updateSubscription below
     * sends only the time and names the subscription by its id instead.
     */
    public void subscribe(String time, Long trackId, Callback<Subscription> callback) {
        UpdateSubscriptionRequestBuilder builder = new UpdateSubscriptionRequestBuilder();
        builder.setAuthToken(UserManager.getInstance().getCurrentUser().getAuthToken())
                .setMessageTrackId(trackId)
                .setStartTime(time);
        trackServices.subscribe(builder.createUpdateSubscriptionRequest(), callback);
    }

    public void updateSubscription(String time, int subscriptionId, Callback<Subscription> callback) {
        UpdateSubscriptionRequestBuilder builder = new UpdateSubscriptionRequestBuilder();
        builder.setAuthToken(UserManager.getInstance().getCurrentUser().getAuthToken())
                .setStartTime(time);
        trackServices.updateSubscription(builder.createUpdateSubscriptionRequest(), subscriptionId, callback);
    }

    public void searchTracks(String searchTerm, Callback<List<Track>> callback) {
        trackServices.searchTracks(UserManager.getInstance().getCurrentUser().getAuthToken(), searchTerm, callback);
    }

    // Collects the tracks of the organization with id 187.
    public List<Track> getMyOrgsTracks() {
        // Before updateMessageTracks has finished, or when it brought no list, messageTracks is
        // null and there are no tracks.
        List<Track> myOrgTracks = new ArrayList<>();
        if (messageTracks == null) {
            return myOrgTracks;
        }
        for (Organization oneOrg : messageTracks) {
            // Only the organization whose id equals ThemeHelper.orgID contributes, and its track
            // list is added as it stands; all other organizations are skipped.
            if (oneOrg.getId() == ThemeHelper.orgID && oneOrg.getMessageTracks() != null) {
                for (Track oneTrack : oneOrg.getMessageTracks()) {
                    myOrgTracks.add(oneTrack);
                }
            }
        }

        return myOrgTracks;
    }

    public void updateSubscriptions(final Boolean includeInactive, final Callback<List<Subscription>> callback) {
        trackServices.getSubscriptions(UserManager.getInstance().getCurrentUser().getAuthToken(),
                includeInactive, new Callback<List<Subscription>>() {
                    @Override
                    public void success(List<Subscription> subscriptions, Response response) {
                        // includeInactive is unboxed here, so it must not be null. When inactive
                        // subscriptions are included, the list goes only to the callback and the
                        // cached active list is kept.
                        if (!includeInactive) { // We only want to update the subscription list for actual subscriptions,
                            // not everything.
                            setSubscriptions(subscriptions);
                        }

                        if (callback != null) {
                            callback.success(subscriptions, response);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (callback != null) {
                            callback.failure(error);
                        }
                    }
                });
    }

    /**
     * Every subscription needs a message track, or this throws; an organization without a track
     * list has no subtracks to link.
     */
    public void setSubscriptions(List<Subscription> subscriptionList) {
        for (Subscription oneSub : subscriptionList) {
            Organization oneOrg = oneSub.getOrganization();
            // The top-level track's parent is set even when the organization is null, so such a
            // track ends up with a null parent.
            oneSub.getMessageTrack().setParent(oneOrg); // This handles top-level tracks.
            if (oneOrg != null && oneOrg.getMessageTracks() != null) {
                for (Track oneTrack : oneOrg.getMessageTracks()) {
                    oneTrack.setParent(oneOrg); //This handles subtracks.
                }
            }
        }

        // The list is cached only after all parents are linked, so if the loop throws, the earlier
        // cache stays in place; a null subscriptionList also throws in the loop before reaching
        // this point.
        subscriptions = subscriptionList;
    }
}
