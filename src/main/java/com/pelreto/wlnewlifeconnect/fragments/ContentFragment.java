/*
 * Shows one delivered message in full: its title, its HTML body with scripture references turned
 * into tappable links, optional image, video and audio, a question, the user's note and a
 * more/less-like-this rating. onCreate reads the message and preview flag from the arguments and
 * marks the message read. onCreateView builds the views and stacks the media between the title and
 * the body. Favorite, rating and note edits change the shared deliveredMessage field and go to
 * MessageManager; each success replaces that field with the server's copy and broadcasts
 * "updateListView". Audio plays in GTAudioService, which is bound in onResume, unbound in onPause
 * and reports back through the listener callbacks, while preview mode blocks every backend write.
 */
package com.pelreto.wlnewlifeconnect.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.ShareActionProvider;
import com.pelreto.wlnewlifeconnect.R;
import com.pelreto.wlnewlifeconnect.activities.ContentActivity;
import com.pelreto.wlnewlifeconnect.api.SimpleImageCache;
import com.pelreto.wlnewlifeconnect.api.managers.MessageManager;
import com.pelreto.wlnewlifeconnect.model.AssessmentScoreSummary;
import com.pelreto.wlnewlifeconnect.model.DeliveredMessage;
import com.pelreto.wlnewlifeconnect.model.Message;
import com.pelreto.wlnewlifeconnect.model.Translation;
import com.pelreto.wlnewlifeconnect.model.Verse;
import com.pelreto.wlnewlifeconnect.services.GTAudioService;
import com.pelreto.wlnewlifeconnect.util.Trace;
import com.pelreto.wlnewlifeconnect.util.TypefaceHelper;
import com.pelreto.wlnewlifeconnect.util.ViewHelper;
import com.pelreto.wlnewlifeconnect.widgets.NotifyingScrollView;
import com.pelreto.wlnewlifeconnect.widgets.StyledConfirmationDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Handles view clicks, image-download results and audio-service events itself, so all three
 * sources report back to this one instance and share its fields.
 */
public class ContentFragment extends SherlockFragment
    implements View.OnClickListener, SimpleImageCache.SimpleImageCacheListener, GTAudioService.AudioEventListener  {

  public static final String TAG = "ContentFragment";
  /**
   * Argument keys written by getArgs and read in onCreate; onAudioPlayPauseClicked copies the
   * whole argument Bundle into the playback notification intent, so that intent carries the same
   * message and preview flag.
   */
  private static final String EXTRA_DELIVEREDMESSAGE = "deliveredMessage";
  private static final String EXTRA_IS_PREVIEW = "isPreview";
  /**
   * MENU_SHARE is also passed as the order value when the share item is added, so the share item
   * sorts after the favorite item.
   */
  public static final int MENU_FAVORITE = 0;
  public static final int MENU_SHARE = 6;
  /**
   * Extra keys on the "updateListView" local broadcast built by updateListView.
   */
  public static final String RATING = "rating";
  public static final String NOTE = "notes";
  public static final String READ = "isRead";
  public static final String FAV = "isFavorite";
  public static final String DELIVEREDMESSAGE_ID = "deliveredMessageId";
  public static final String PELRETO_PUBLIC_MESSAGE_URL = "https://www.app-host.example/messages/";

  /**
   * Converted with dipToPixels and used as the bottom margin under the video view.
   */
  private static final int MEDIA_SPACING = 20; // DIP points

  private DeliveredMessage deliveredMessage;
  private SimpleImageCache imageCache;
  private FrameLayout topFrameLayout;
  private RelativeLayout rootLayout;
  private NotifyingScrollView scroller;
  private ProgressBar audioProgress;
  private TextView audioTimingInfo;
  private ImageButton audioPlayPause;
  private WebView webView;
  /**
   * A no-argument Handler uses the Looper of the thread that creates the fragment, so the posted
   * layout runnables run there.
   */
  private Handler handler = new Handler();
  /**
   * When true, isAllowedOnPreview refuses user actions with a toast and no change is sent to the
   * backend or broadcast to the list.
   */
  private boolean preview;
  RelativeLayout.LayoutParams lpVideoSmall;
  /**
   * When true, onPause pushes the current note to the backend before the fragment is hidden.
   */
  private boolean editingNote = false;
  /**
   * Both are created by onNotesButtonClicked; finishNoteEdit reads and dismisses them, so it may
   * only run after a dialog has been opened.
   */
  private Dialog noteDialog = null;
  private EditText noteEditText = null;
  private boolean autoScroll = false;
  
  /**
   * Scrolls to the bottom so the rating text is in view after it has been moved below the notes;
   * it is posted only from floatMoreLikeThisRunnable when autoScroll is true.
   */
  private Runnable scrollDownRunnable = new Runnable()
  {
    @Override
    public void run()
    {
      scroller.fullScroll(ScrollView.FOCUS_DOWN);
    }
  };

  /**
   * Keeps the rating buttons or the rating result from overlapping the notes. On a short message
   * their ALIGN_PARENT_BOTTOM rule can pull them up over the notes, so once layout has run they
   * are re-anchored below notesBottomBorder. It reposts itself until the views have been laid out.
   */
  private Runnable floatMoreLikeThisRunnable = new Runnable()
  {
    @Override
    public void run()
    {
      final View moreLikeThis = rootLayout.findViewById(R.id.more_like_this);
      final View lessLikeThis = rootLayout.findViewById(R.id.less_like_this);
      final View notesBottomBorder = rootLayout.findViewById(R.id.notesBottomBorder);
      final View ratingDone = rootLayout.findViewById(R.id.rating_done_text);
      final View ratingBorder = rootLayout.findViewById(R.id.rating_done_border);

      RelativeLayout.LayoutParams lpMore = (RelativeLayout.LayoutParams) moreLikeThis.getLayoutParams();
      RelativeLayout.LayoutParams lpLess = (RelativeLayout.LayoutParams) lessLikeThis.getLayoutParams();
      RelativeLayout.LayoutParams lpRatingText = (RelativeLayout.LayoutParams) ratingDone.getLayoutParams();
      RelativeLayout.LayoutParams lpRatingBorder = (RelativeLayout.LayoutParams) ratingBorder.getLayoutParams();

      // Nothing to reposition, and no retry is posted, so the polling stops here.
      if (moreLikeThis.getVisibility() == View.GONE && ratingDone.getVisibility() == View.GONE)
      {
        Trace.debug("float: bailing out, both views gone");
        return;
      }

      if (moreLikeThis.getVisibility() == View.VISIBLE)
      {
        Trace.debug("float: handling more like this");
        // A view that has not yet been laid out reports a bottom of 0; reposting after 1 ms polls
        // until the layout pass has run. The return also makes the rating branch wait for that
        // retry.
        if (moreLikeThis.getBottom() == 0)
        {
          Trace.debug("Layout not done yet, will try again soon");
          handler.postDelayed(floatMoreLikeThisRunnable, 1);
          return;
        }

        // Overlap test with the margin taken off. Example: top 300, topMargin 20, notes border
        // bottom 310 gives 280 <= 310, so both buttons are moved. Passing 0 to addRule clears
        // ALIGN_PARENT_BOTTOM; it must be cleared before BELOW is added so the two anchors do not
        // pull against each other.
        if (moreLikeThis.getTop() - lpMore.topMargin <= notesBottomBorder.getBottom())
        {
          // Move more like this to below notes bottom border
          lpMore.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
          lpLess.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
          lpMore.addRule(RelativeLayout.BELOW, R.id.notesBottomBorder);
          lpLess.addRule(RelativeLayout.BELOW, R.id.notesBottomBorder);

          moreLikeThis.setLayoutParams(lpMore);
          lessLikeThis.setLayoutParams(lpLess);
        }
      }

      if (ratingDone.getVisibility() == View.VISIBLE)
      {
        Trace.debug("float: handling rating");

        // Same layout poll as above; no return is needed because this is the last step.
        if (ratingDone.getBottom() == 0)
        {
          Trace.debug("Layout not done yet, will try again soon");
          handler.postDelayed(floatMoreLikeThisRunnable, 1);
        }
        else
        {
          Trace.debug("Layout done, rating done top: %d, notesBottomBorder: %d", ratingDone.getTop(), notesBottomBorder.getBottom());
          if (ratingDone.getTop() <= notesBottomBorder.getBottom())
          {
            Trace.debug("Changing layout params on rating done to below bottom border");

            // Flips the order so the views read notes border, rating border, rating text. The
            // border drops its ABOVE anchor and moves below the notes, and the text then hangs
            // below the border. The text's top padding is reused as the border's top margin for
            // spacing.
            lpRatingBorder.addRule(RelativeLayout.ABOVE, 0);
            lpRatingBorder.addRule(RelativeLayout.BELOW, R.id.notesBottomBorder);
            lpRatingBorder.setMargins(0, ratingDone.getPaddingTop(), 0, 0);
            ratingBorder.setLayoutParams(lpRatingBorder);

            lpRatingText.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            lpRatingText.addRule(RelativeLayout.BELOW, R.id.rating_done_border);
            ratingDone.setLayoutParams(lpRatingText);

            if (autoScroll)
              handler.postDelayed(scrollDownRunnable, 0);
          }
        }
      }
    }
  };

  private GTAudioService audioService;

  /**
   * Runs asynchronously after bindService. It enables the play button, registers this fragment as
   * the service's listener and, if the service already holds this message, syncs the timing text,
   * progress and play/pause icon with the current playback.
   */
  private ServiceConnection connection = new ServiceConnection() {
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
      audioService = ((GTAudioService.AudioBinder)service).getService();
      topFrameLayout.findViewById(R.id.audioPlayPause).setEnabled(true);
      audioService.setListener(ContentFragment.this);
      if (audioService.isCurrentlyLoadedMessage(deliveredMessage))
      {
        updateAudioState();
      }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
      // The button stays disabled until the service connects again.
      topFrameLayout.findViewById(R.id.audioPlayPause).setEnabled(false);
      audioService.removeListener();
      audioService = null;
    }
  };
  /**
   * Set by doBindService and cleared by doUnbindService, so an unbind is attempted only after a
   * bind request.
   */
  private boolean isBound = false;

  /**
   * isPreview is unboxed by putBoolean, so it must not be null.
   */
  public static ContentFragment newInstance(DeliveredMessage deliveredMessage, Boolean isPreview) {
    ContentFragment fragment = new ContentFragment();

    Bundle args = getArgs(deliveredMessage, isPreview);

    fragment.setArguments(args);
    return fragment;
  }

  /**
   * The message goes in as a Parcelable, so the framework can restore it with the arguments when
   * the fragment is recreated.
   */
  private static Bundle getArgs(DeliveredMessage deliveredMessage, Boolean isPreview) {
    Bundle args = new Bundle();
    args.putParcelable(EXTRA_DELIVEREDMESSAGE, deliveredMessage);
    args.putBoolean(EXTRA_IS_PREVIEW, isPreview);
    return args;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Log.i(TAG, "onCreate");

    // Without this, onPrepareOptionsMenu would not be called and the favorite and share items
    // would never appear.
    setHasOptionsMenu(true);

    // Downloads report to onImageDownloaded on this fragment; onDestroy cancels the cache.
    imageCache = new SimpleImageCache(this.getSherlockActivity(), this);

    preview = getArguments().getBoolean(EXTRA_IS_PREVIEW);

    deliveredMessage = getArguments().getParcelable(EXTRA_DELIVEREDMESSAGE);

    // Forces the menu to be prepared again now that the message is known.
    getActivity().invalidateOptionsMenu();

    if(!preview) {
      // Mark the message as read
      if (!deliveredMessage.isRead()) {
        // Set locally before the request, so the message is shown as read even if the call fails.
        // On success the server's copy replaces the field and the list is told through
        // updateListView.
        deliveredMessage.setRead(true);
        MessageManager.getInstance()
            .updateMessage(deliveredMessage, new Callback<DeliveredMessage>() {
              @Override
              public void success(DeliveredMessage returnedMessage, Response response) {
                deliveredMessage = returnedMessage;
                updateListView();
              }

              @Override
              public void failure(RetrofitError error) {
                // On failure the local read flag stays true; only a toast reports the error, while
                // the message is still open.
                if (isAdded())
                  Toast.makeText(getActivity(),
                    getResources().getString(R.string.error_communicating), Toast.LENGTH_LONG)
                    .show();
              }
            });
      }
    }
  }

  /**
   * Sends the message's current read, favorite, note and rating state as a local broadcast keyed
   * by its id. The RATING extra is left out when the message has no rating. Nothing is sent in
   * preview mode.
   */
  private void updateListView() {
    if (!preview) {
      Intent intent = new Intent("updateListView");
      intent.putExtra(DELIVEREDMESSAGE_ID, deliveredMessage.getId());
      intent.putExtra(READ, deliveredMessage.isRead());
      intent.putExtra(FAV, deliveredMessage.isFavorite());
      intent.putExtra(NOTE, deliveredMessage.getNote());
      if (deliveredMessage.getRating() != null) {
        intent.putExtra(RATING, deliveredMessage.getRating().booleanValue());
      }
      LocalBroadcastManager.getInstance(this.getSherlockActivity()).sendBroadcast(intent);

    }
  }

    /**
     * Sends the whole delivered message, which carries the favorite and rating changes. On success
     * the server's copy replaces the local one, the list is notified and showRating swaps the
     * rating buttons for the result text.
     */
    private void updateBackend() {
    if (!preview)
    {
      MessageManager.getInstance()
          .updateMessage(deliveredMessage, new Callback<DeliveredMessage>() {
            @Override
            public void success(DeliveredMessage returnedMessage, Response response) {
              deliveredMessage = returnedMessage;
              updateListView();
              // The user may have left the message before the reply came.
              if (isAdded())
                showRating();
            }

            @Override
            public void failure(RetrofitError error) {
              if (isAdded())
                Toast.makeText(getActivity(),
                  getResources().getString(R.string.error_communicating), Toast.LENGTH_LONG).show();
            }
          });
    }
  }

  /**
   * Notes go through a separate addNote call keyed by the inner Message's id rather than the
   * delivered message's id. The success path only refreshes the field and the list.
   */
  private void updateBackendNote() {
    if (!preview) {
      String noteText = deliveredMessage.getNote();
      Callback<DeliveredMessage> cb =  new Callback<DeliveredMessage>() {
        @Override
        public void success(DeliveredMessage returnedMessage, Response response) {
          deliveredMessage = returnedMessage;
          updateListView();
        }

        @Override
        public void failure(RetrofitError error) {
          if (isAdded())
            Toast.makeText(getActivity(),
              getResources().getString(R.string.error_communicating), Toast.LENGTH_LONG).show();
        }
      };
      // A cleared note is stored locally as null but sent as an empty string.
      if (noteText == null) noteText = "";
      MessageManager.getInstance().addNote(deliveredMessage.getMessage().getId(), noteText, cb);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    try {
      topFrameLayout = (FrameLayout) inflater.inflate(R.layout.content_fragment, container, false);

      // Assign child views to class-level variables where we need to handle stuff like updates not in onCreate

      scroller = (NotifyingScrollView) topFrameLayout.findViewById(R.id.contentNotifyingScroller);
      rootLayout = (RelativeLayout) topFrameLayout.findViewById(R.id.contentRelativeLayout);

      // Set click handlers, etc. for child views
      topFrameLayout.findViewById(R.id.notesButton).setOnClickListener(this);
      topFrameLayout.findViewById(R.id.textNotesHeader).setOnClickListener(this);
      topFrameLayout.findViewById(R.id.textNotes).setOnClickListener(this);
      topFrameLayout.findViewById(R.id.textMessageWhyThis).setOnClickListener(this);
      topFrameLayout.findViewById(R.id.more_like_this).setOnClickListener(this);
      topFrameLayout.findViewById(R.id.less_like_this).setOnClickListener(this);

      // With no message, only the click listeners, the first reposition pass and the pencil icon
      // are set up.
      if (deliveredMessage != null) {

        Message message = deliveredMessage.getMessage();
        Translation translation = message.getTranslation();

        // Adds the image, video and audio views and anchors the body text below the last one
        // added.
        addMediaElements();

        String question = translation.getQuestions();
        String delivered = null;
        if (deliveredMessage.getDeliveredAt() != null) {
          // The pattern comes from a string resource and is applied in the device's default
          // locale.
          DateFormat formatter = new SimpleDateFormat(getResources().getString(R.string.android_java_date_format), Locale.getDefault());
          delivered = formatter.format(deliveredMessage.getDeliveredAt());
        }

        final TextView textDetailTitle = (TextView) topFrameLayout.findViewById(R.id.textDetailTitle);
        final TextView textMessageContent = (TextView) topFrameLayout.findViewById(R.id.textMessageContent);
        final TextView textMessageQuestion = (TextView) topFrameLayout.findViewById(R.id.textMessageQuestion);
        final TextView textMessageDelivered = (TextView) topFrameLayout.findViewById(R.id.textMessageDelivered);
        final TextView textNotes = (TextView) topFrameLayout.findViewById(R.id.textNotes);

        textDetailTitle.setText(translation.getTitle());

        // The cast relies on Html.fromHtml returning a mutable spanned text, which lets
        // linkifyText add link spans in place.
        Spanned textMessageContentSpanned = Html.fromHtml(message.getTranslation().getContent());
        List<Verse> verses = message.getVerses();
        linkifyText((Spannable)textMessageContentSpanned, textMessageContent, verses);

        if(question != null) {
          textMessageQuestion.setText(Html.fromHtml(question), TextView.BufferType.SPANNABLE);
        }

        if(delivered != null) {
          textMessageDelivered.setText(delivered);
        }

        TypefaceHelper.makeRobotoLight(textMessageContent);
        TypefaceHelper.makeRobotoLight(textMessageQuestion);
        TypefaceHelper.makeRobotoLight(textMessageDelivered);
        TypefaceHelper.makeRobotoLight(textNotes);

        TypefaceHelper.makeRobotoLight(((TextView)topFrameLayout.findViewById(R.id.textMessageWhyThis)));
        TypefaceHelper.makeRobotoLight(((TextView)topFrameLayout.findViewById(R.id.editNotes)));
        TypefaceHelper.makeRobotoMedium((TextView) topFrameLayout.findViewById(R.id.textNotesHeader));
        TypefaceHelper.makeRobotoLight((TextView)topFrameLayout.findViewById(R.id.rating_done_text));

        showNoteView();

        // Only show "why this" if assessment exists
        if (message.getScoreSummary() == null) {
          topFrameLayout.findViewById(R.id.textMessageWhyThis).setVisibility(View.INVISIBLE);
        }


        // Messages that cannot be annotated lose the notes block, its borders, the why-this link
        // and the question.
        if (!deliveredMessage.canAnnotate())
        {
          // Hide entire thing
          topFrameLayout.findViewById(R.id.notesLayout).setVisibility(View.GONE);
          topFrameLayout.findViewById(R.id.notesBottomBorder).setVisibility(View.GONE);
          topFrameLayout.findViewById(R.id.messageBottomBorder).setVisibility(View.GONE);
          topFrameLayout.findViewById(R.id.textMessageWhyThis).setVisibility(View.GONE);
          topFrameLayout.findViewById(R.id.questionSeparator).setVisibility(View.GONE);
          topFrameLayout.findViewById(R.id.textMessageQuestion).setVisibility(View.GONE);

        }

        // Rating buttons appear only on annotatable, ratable, non-communication messages that are
        // not part of a message track.
        if (!deliveredMessage.canAnnotate() || isCommunicationMessage() || !deliveredMessage.canRate()
            || message.getMessageTrack() != null) {
          hideMoreLikeThis();
        }

        // An already-rated message shows its result text instead of the buttons.
        if (deliveredMessage.getRating() != null)
        {
          showRating();
        }

      }
      // The first reposition pass is posted unconditionally; the runnable itself waits until
      // layout is done.
      handler.postDelayed(floatMoreLikeThisRunnable, 1);

      assignPencilSelector();
      return topFrameLayout;
    }catch(Exception ex){
      Log.e(TAG, "ContentFragment.onCreateView", ex);
    }
    return null;
  }

  @Override
  public void onPrepareOptionsMenu(Menu menu) {
    super.onPrepareOptionsMenu(menu);

    if(deliveredMessage != null) {
      Resources res = getActivity().getResources();
      MenuItem item = menu.findItem(MENU_FAVORITE);
      if (item == null) {
        item = menu.add(Menu.NONE, MENU_FAVORITE, Menu.NONE, res.getString(R.string.favorite));
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
      }
      MenuItem shareItem = menu.findItem(MENU_SHARE);
      // Sharing is offered only for public messages that have a share URL.
      if (shareItem == null && deliveredMessage.getMessage().isPublic() && deliveredMessage.getShareUrl() != null) {
        shareItem = menu.add(Menu.NONE, MENU_SHARE, MENU_SHARE, res.getString(R.string.share));
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // On high-density screens the share item is kept in the overflow menu; on other densities
        // it shows in the bar when there is room.
        if (metrics.densityDpi == DisplayMetrics.DENSITY_HIGH) {
          shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        }else {
          shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        // In preview no share provider is attached, so selecting the item reaches
        // onOptionsItemSelected, which only shows the preview toast.
        if(!preview) {
          ShareActionProvider shareAction;

          Context themedContext = getSherlockActivity().getSupportActionBar().getThemedContext();

          // The share provider is built on a light Sherlock theme over the action bar's themed
          // context, so its popup follows that theme.
          Context actionbarContext = new ContextThemeWrapper(themedContext, com.actionbarsherlock.R.style.Theme_Sherlock_Light);

          shareAction = new ShareActionProvider(actionbarContext);

          // The provider records chosen share targets in this history file and uses it to order
          // the targets it offers.
          shareAction.setShareHistoryFileName("share_history.xml");

          shareAction.setShareIntent(createShareIntent());

          shareItem.setActionProvider(shareAction);
        }
      }

      if (deliveredMessage.isFavorite()) {
        item.setIcon(R.drawable.star_menu_active);
      } else {
        item.setIcon(R.drawable.star_menu_inactive);
      }
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case MENU_FAVORITE:
        if (isAllowedOnPreview()) {
          deliveredMessage.setFavorite(!deliveredMessage.isFavorite());

          if (deliveredMessage.isFavorite()) {
            item.setIcon(R.drawable.star_menu_active);
          } else {
            item.setIcon(R.drawable.star_menu_inactive);
          }
          updateBackend();
        }
        break;
      case MENU_SHARE:
        // Sharing itself is done by the action provider; this call only shows the preview toast in
        // preview mode, and its result is not used.
        isAllowedOnPreview();
        break;
      case android.R.id.home:
        // hitting back with the up arrow finishes the activity
        getSherlockActivity().finish();
        break;
    }

    return super.onOptionsItemSelected(item);
  }

  /**
   * Builds the text as the upper-cased title, a space, the share URL when there is one, then the
   * tagline with no separator. Example: title "Hope", URL U and tagline T give "HOPE UT".
   */
  private Intent createShareIntent()
  {
    Intent intent = new Intent(Intent.ACTION_SEND);
    intent.setType("text/plain");
    StringBuilder shareText = new StringBuilder();
    shareText.append(deliveredMessage.getMessage().getTranslation().getTitle().toUpperCase(Locale.getDefault())).append(" ");

    if (deliveredMessage.getShareUrl() != null)
    {
      shareText.append(deliveredMessage.getShareUrl());
    }
    shareText.append(getResources().getString(R.string.twitter_tagline));
    intent.putExtra(Intent.EXTRA_TEXT, shareText.toString());
    return intent;
  }

  @Override
  public void onResume() {
    super.onResume();
    Trace.debug("ContentFragment.onResume");

    loadVideo();

    doBindService();
  }

  @Override
  public void onPause() {
    super.onPause();
    Trace.debug("ContentFragment.onPause");

    // Stop video activity when we leave this fragment, its onResume will re-load it.
    if (webView != null)
      webView.onPause();

    if (editingNote)
      updateBackendNote(); // keep the backend up-to-date with the notes field

    doUnbindService();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    Trace.debug("ContentFragment.onDestroy");

    // Pairs with the cache created in onCreate.
    imageCache.cancel();
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.audioPlayPause:
        onAudioPlayPauseClicked(view);
        break;
      case R.id.textMessageWhyThis:
        if (isAllowedOnPreview()) {
          onWhyThisClicked(view);
        }
        break;
      case R.id.textNotesHeader:
      case R.id.notesButton:
      case R.id.textNotes:
        if (isAllowedOnPreview()) {
          onNotesButtonClicked(view);
        }
        break;
      case R.id.more_like_this:
      case R.id.less_like_this:
        if (isAllowedOnPreview()) {
          // More like this stores true and less stores false. When updateBackend succeeds it calls
          // showRating, which hides both buttons.
          deliveredMessage.setRating(view.getId() == R.id.more_like_this);
          updateBackend();
        }
        break;

    }
  }

  /**
   * Builds a new dialog on every tap, prefilled with the current note, and opens the soft
   * keyboard. The key listener only logs and returns false, so keys still reach the editor.
   */
  public void onNotesButtonClicked(View view) {
    noteDialog = new Dialog(this.getSherlockActivity(), R.style.EditNoteDialog);
    noteEditText = new TwitchyEditText(this);
    noteEditText.setGravity(Gravity.TOP | Gravity.START);
    noteEditText.setTextColor(getResources().getColor(R.color.primary_text));

    if (deliveredMessage.getNote() != null)
      noteEditText.setText(deliveredMessage.getNote());

    noteDialog.setContentView(noteEditText);
    noteDialog.show();
    noteEditText.requestFocus();

    noteDialog.setOnKeyListener(new Dialog.OnKeyListener() {
      @Override
      public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        Log.i(TAG, String.format("Key pressed in dialog's edit: %d", keyCode));
        return false;
      }
    });

    // Bring up the soft keyboard for the note editor
    InputMethodManager imm = (InputMethodManager)getSherlockActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
  }

  /**
   * Empty text becomes null, so showNoteView shows the empty header while updateBackendNote sends
   * an empty string. It relies on onNotesButtonClicked having created noteEditText and noteDialog.
   */
  public void finishNoteEdit() {
    String newNote = noteEditText.getText().toString();
    if (newNote.length() == 0)
      newNote = null;

    // Make sure the edited note is persisted
    deliveredMessage.setNote(newNote);
    updateBackendNote();

    showNoteView();

    // Hide the soft keyboard again
    InputMethodManager imm = (InputMethodManager)getSherlockActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);

    noteDialog.dismiss();

    // The notes sit near the bottom of the content, so scrolling down keeps the edited note in
    // view.
    scroller.fullScroll(ScrollView.FOCUS_DOWN);
  }

  /**
   * Fills the template with the dialog title and the combined worst spiritual-growth and
   * felt-needs results. The link is made invisible when the score summary is null, and invisible
   * views take no clicks, so the summary is expected to be present here.
   */
  public void onWhyThisClicked(View view) {
    AssessmentScoreSummary scoreSummary = deliveredMessage.getMessage().getScoreSummary();

    String whyThis;

    whyThis = String.format(getString(R.string.why_this_message_template),
        getString(R.string.why_this_message_dialog_title),
        AssessmentScoreSummary.combineResults(scoreSummary.getWorstSpiritualGrowth(), getActivity()),
        AssessmentScoreSummary.combineResults(scoreSummary.getWorstFeltNeeds(), getActivity()));

    StyledConfirmationDialog.showStyledSingleButton(this.getSherlockActivity(), whyThis);
  }

  /**
   * An empty or null note gets the empty-state header and its text and middle border are hidden;
   * otherwise the note text is shown under the populated header.
   */
  void showNoteView() {
    LinearLayout l = (LinearLayout) topFrameLayout.findViewById(R.id.notesLayout);

    TextView notesView = (TextView)topFrameLayout.findViewById(R.id.textNotes);

    if (deliveredMessage.getNote() == null || deliveredMessage.getNote().length() <= 0) {
      // No note
      ((TextView)topFrameLayout.findViewById(R.id.textNotesHeader)).setText(R.string.notes_header_empty);
      topFrameLayout.findViewById(R.id.notesMiddleBorder).setVisibility(View.GONE);
      topFrameLayout.findViewById(R.id.textNotes).setVisibility(View.GONE);
    }else {
      notesView.setText(deliveredMessage.getNote());
      ((TextView)topFrameLayout.findViewById(R.id.textNotesHeader)).setText(R.string.notes_header_populated);
      topFrameLayout.findViewById(R.id.notesMiddleBorder).setVisibility(View.VISIBLE);
      topFrameLayout.findViewById(R.id.textNotes).setVisibility(View.VISIBLE);
    }

    // Asks for a new layout pass because the visibility changes alter the notes block's height.
    l.requestLayout();
  }

  /**
   * Anchors the image below topID and returns the image's id as the anchor for the next element.
   * The image view is shown at once, and its bitmap arrives later through onImageDownloaded.
   */
  int showImage(int topID) {

    RelativeLayout.LayoutParams lpImage;
    topFrameLayout.findViewById(R.id.contentImage).setVisibility(View.VISIBLE);
    lpImage = (RelativeLayout.LayoutParams) topFrameLayout.findViewById(R.id.contentImage).getLayoutParams();
    lpImage.addRule(RelativeLayout.BELOW, topID);
    imageCache.downloadImage(deliveredMessage.getMessage().getImage().getSmall(), null);
    return R.id.contentImage;
  }

  /**
   * Shows the button, timing text and progress bar below topID and returns the progress bar's id,
   * so the next element sits below it. Progress starts at 0 of 100 until updateAudioTimingInfo
   * sets the real length.
   */
  int showAudioPlayer(int topID) {
    audioPlayPause = (ImageButton)topFrameLayout.findViewById(R.id.audioPlayPause);
    audioPlayPause.setOnClickListener(this);
    RelativeLayout.LayoutParams lpAudioPlayPause;
    audioPlayPause.setVisibility(View.VISIBLE);
    audioTimingInfo = (TextView)topFrameLayout.findViewById(R.id.audioTimingInfo);
    audioTimingInfo.setVisibility(View.VISIBLE);
    audioProgress = (ProgressBar)topFrameLayout.findViewById(R.id.audioProgress);
    audioProgress.setVisibility(View.VISIBLE);
    audioProgress.setMax(100);
    audioProgress.setProgress(0);
    lpAudioPlayPause = (RelativeLayout.LayoutParams) topFrameLayout.findViewById(R.id.audioPlayPause).getLayoutParams();
    lpAudioPlayPause.addRule(RelativeLayout.BELOW, topID);
    return R.id.audioProgress;
  }

  /**
   * BIND_AUTO_CREATE starts the service if it is not running. isBound is set straight away, even
   * though the connection callback arrives later.
   */
  void doBindService() {
    Activity activity = this.getActivity();
    if (activity != null) {
      activity.bindService(new Intent(activity.getBaseContext(), GTAudioService.class), connection, Context.BIND_AUTO_CREATE);
      isBound = true;
    }
  }

  /**
   * Unbinding does not trigger onServiceDisconnected, so the listener is removed here by hand.
   */
  void doUnbindService() {
    Activity activity = this.getActivity();
    if (activity != null && isBound) {
      // Detach our existing connection.
      activity.unbindService(connection);
      // Null when the connection has not come yet.
      if (audioService != null)
        audioService.removeListener();
      isBound = false;
    }
  }

  /**
   * Pauses only when the service is playing this very message; in every other case, including
   * another message playing or paused playback, it calls play for this message.
   */
  void onAudioPlayPauseClicked(View view) {
    if (audioService.isPlaying() && audioService.isCurrentlyLoadedMessage(deliveredMessage))
    {
      audioService.pause();
      audioPlayPause.setImageResource(R.drawable.play_selector);
    }
    else
    {
      // Pass a proper back intent so the playback notification leads back to this message
      Activity activity = this.getActivity();
      // Builds a back stack of ContentActivity's parents plus ContentActivity carrying these same
      // arguments, so the playback notification opens this message.
      TaskStackBuilder builder = TaskStackBuilder.create(activity);
      Intent resultIntent = new Intent(activity, ContentActivity.class);
      resultIntent.putExtras(this.getArguments());
      builder.addParentStack(ContentActivity.class);
      builder.addNextIntent(resultIntent);
      // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras
      // with the current message's.
      PendingIntent resultPendingIntent = builder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

      audioService.play(deliveredMessage, resultPendingIntent);
      audioPlayPause.setImageResource(R.drawable.pause_selector);
    }
  }

  /**
   * Does nothing when the service is not connected or holds another message. When addMediaElements
   * calls it, the service is not yet bound, so the sync then happens in onServiceConnected.
   */
  private void updateAudioState() {
    if (audioService != null && audioService.isCurrentlyLoadedMessage(deliveredMessage))
    {
      updateAudioTimingInfo();

      // Update the control state to match the playback state
      if (audioService.isPlaying())
      {
        audioPlayPause.setImageResource(R.drawable.pause_selector);
      }
      else
      {
        audioPlayPause.setImageResource(R.drawable.play_selector);
      }
    }
  }

  /**
   * The playback length becomes the progress maximum, so the position and the maximum use the same
   * units.
   */
  void updateAudioTimingInfo() {
    String mediaTime = audioService.getCurrentMediaTime();
    if (mediaTime != null)
      audioTimingInfo.setText(audioService.getCurrentMediaTime());
    else audioTimingInfo.setText(R.string.audio_not_started_yet);
    audioProgress.setMax(audioService.getPlaybackLength());
    audioProgress.setProgress(audioService.getCurrentMediaPosition());
  }

  @Override
  public void onProgressUpdated(String mediaTime, int position, int length) {
    if (audioService.isCurrentlyLoadedMessage(deliveredMessage)) {
      audioTimingInfo.setText(mediaTime);
      audioProgress.setMax(length);
      audioProgress.setProgress(position);
    }
  }

  @Override
  public void onPlaybackCompleted() {
    if (audioService.isCurrentlyLoadedMessage(deliveredMessage)) {
      audioTimingInfo.setText(R.string.audio_not_started_yet);
      audioProgress.setProgress(0);
      audioPlayPause.setImageResource(R.drawable.play_selector);
    }
  }

  @Override
  public void onFocusLost() {
    // A message without audio has no audio widgets, while another message's audio may play.
    if (audioPlayPause == null)
      return;
    audioPlayPause.setImageResource(R.drawable.play_selector);
    audioPlayPause.setEnabled(false);
    audioTimingInfo.setText(R.string.audio_not_started_yet);
    audioProgress.setProgress(0);
  }

  @Override
  public void onPlaybackPausedBySystem() {
    if (audioPlayPause == null)
      return;
    audioPlayPause.setImageResource(R.drawable.play_selector);
  }

  @Override
  public void onFocusGained() {
    if (audioPlayPause == null)
      return;
    audioPlayPause.setEnabled(true);
  }

  @Override
  public boolean onPlaybackError(int what, int extra) {
    Log.e(TAG, String.format("onError invoked from media player: what=%d, extra=%d", what, extra));
    if (audioPlayPause != null)
      audioPlayPause.setEnabled(false);
    Toast.makeText(this.getSherlockActivity(), getResources().getString(R.string.error_communicating), Toast.LENGTH_LONG)
          .show();
    return false;
  }

  /**
   * Creates the WebView in code with a generated id, full width and 200 dp tall below topID, and
   * returns its id as the next anchor. The URL is not loaded here; loadVideo does that on resume.
   */
  int showVideoPlayer(int topID) {
    webView = new WebView(getActivity());

    webView.getSettings().setJavaScriptEnabled(true);
    webView.setWebChromeClient(new CustomChromeClient());
    webView.setWebViewClient(new CustomWebViewClient());
    webView.getSettings().setDomStorageEnabled(true);
    webView.getSettings().setPluginState(WebSettings.PluginState.ON);
    webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    webView.getSettings().setLoadWithOverviewMode(true);
    webView.getSettings().setUseWideViewPort(true);
    webView.getSettings().setBuiltInZoomControls(true);
    // Scale 1 together with overview mode and a wide viewport makes the page zoom out to fit the
    // view's width.
    webView.setInitialScale(1);

    // Apparently we need an id to set position rules
    webView.setId(ViewHelper.generateViewId());

    lpVideoSmall = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, dipToPixels(200));

    lpVideoSmall.addRule(RelativeLayout.BELOW, topID);
    lpVideoSmall.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    lpVideoSmall.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    lpVideoSmall.setMargins(0, 0, 0, dipToPixels(MEDIA_SPACING));

    // Touching the video opens the embedded URL in an external viewer
    webView.setOnTouchListener(new View.OnTouchListener()
    {
      @Override
      public boolean onTouch(View view, android.view.MotionEvent motionEvent)
      {
        // Only the end of a tap opens it, not the down and move events before.
        if (motionEvent.getAction() == android.view.MotionEvent.ACTION_UP) {
          Intent i = new Intent(Intent.ACTION_VIEW);
          i.setData(Uri.parse("https:" + deliveredMessage.getMessage().getEmbedURL()));
          i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          view.performClick();
          startActivity(i);
        }

        return true;
      }
    });

    rootLayout.addView(webView, lpVideoSmall);
    return webView.getId();
  }

  /**
   * Needs both the WebView from showVideoPlayer and an embed URL, and uses the same "https:"
   * prefix as the touch handler.
   */
  private void loadVideo() {
    if (webView != null && deliveredMessage != null && deliveredMessage.getMessage().getEmbedURL() != null) {
      webView.loadUrl("https:" + deliveredMessage.getMessage().getEmbedURL());
    }
  }

  /**
   * Example: 200 dip at density 2.0 gives 400 px; the cast truncates any fraction.
   */
  int dipToPixels(float dips) {
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dips, getResources().getDisplayMetrics());
  }

  /**
   * Both overrides only call through to the base class.
   */
  private class CustomChromeClient extends WebChromeClient {

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
      super.onShowCustomView(view, callback);
    }

    @Override
    public void onHideCustomView() {
      super.onHideCustomView();
    }

  }

  /**
   * Loading every requested URL in this same WebView keeps navigation inside the fragment.
   */
  private class CustomWebViewClient extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {

      webView.loadUrl(url);

      // ...and we always handle these URLs ourselves
      return true;
    }
  }

  /**
   * Returns true only when the message has a video URL.
   */
  public boolean allowOrientationChange() {
    return deliveredMessage.getMessage().hasVideoURL();
  }

  /**
   * Every plain-text occurrence of each verse's complete reference is wrapped in a LinkedSpan that
   * opens that verse's URL. Verses with a null or empty reference or a null URL get no link. The
   * text is set on the view even when there are no verses.
   */
  private void linkifyText(Spannable content, TextView contentView, List<Verse> verses) {
    String contentRaw = content.toString();
    if (verses != null) {
      for (Verse verse : verses) {
        String completeReference = verse.getCompleteReference();
        if (completeReference != null && !completeReference.isEmpty()) {
          List<Integer> indices = getAllIndicesOf(completeReference, contentRaw);
          for (int index : indices) {
            // Example: the reference "John 3:16" (length 9) found at index 40 is spanned over [40,
            // 49).
            int lastIndex = index + completeReference.length();
            String url = verse.getUrl();
            if (url != null) {
              content.setSpan(new LinkedSpan(url), index, lastIndex, 0);
            }
          }
        }
      }
    }

    contentView.setText(content, TextView.BufferType.SPANNABLE);
    // LinkMovementMethod is what makes the ClickableSpans respond to taps.
    contentView.setMovementMethod(LinkMovementMethod.getInstance());
  }

  /**
   * Collects the start index of every occurrence. Example: "ab" in "abab" finds 0, then the search
   * resumes at 1 and finds 2, then resumes at 3, finds nothing and stops, giving [0, 2].
   */
  private List<Integer> getAllIndicesOf(String match, String content) {
    List<Integer> indices = new ArrayList<Integer>();

    for (int i = 0; i < content.length(); i++) {
      int index = content.indexOf(match, i);
      if (index > -1) {
        indices.add(index);
        // continue searching just past this match
        i = index;
      } else {
        break;
      }
    }
    return indices;
  }

  /**
   * Opens its URL with ACTION_VIEW. updateDrawState sets only the accent colour and does not call
   * the base method, so the links are drawn without an underline.
   */
  private class LinkedSpan extends ClickableSpan {

    private String url;

    private LinkedSpan(String url) {
      this.url = url;
    }

    @Override
    public void onClick(View view) {
      view.playSoundEffect(SoundEffectConstants.CLICK);

      Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
      startActivity(browserIntent);
    }

    @Override
    public void updateDrawState(@NonNull TextPaint textPaint) {
      textPaint.setColor(getResources().getColor(R.color.primary_accent));
    }
  }

  @Override
  public void onImageDownloaded(String URL, String filename) {
    if (deliveredMessage.getMessage().hasSmallImage() && URL.equals(deliveredMessage.getMessage().getImage().getSmall())) {
      if (filename == null) {
        topFrameLayout.findViewById(R.id.contentImage).setVisibility(View.GONE);
        ((RelativeLayout.LayoutParams)topFrameLayout.findViewById(R.id.textMessageContent).getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.contentImage);
        Toast.makeText(this.getSherlockActivity(), getResources().getString(R.string.error_communicating), Toast.LENGTH_LONG)
          .show();
      } else {
        try {
          // Decoding and display errors are caught and logged, and a toast is shown instead.
          Bitmap bm = BitmapFactory.decodeFile(filename);
          ((ImageView)topFrameLayout.findViewById(R.id.contentImage)).setImageBitmap(bm);
        }
        catch (Exception ex) {
          Log.e(TAG, String.format("Unable to load image after download, filename = %s", filename), ex);
          Toast.makeText(this.getSherlockActivity(), getResources().getString(R.string.error_communicating), Toast.LENGTH_LONG)
              .show();
        }
      }
    }
  }

  // When we add items to the UI they need to be in a certain order
  public void addMediaElements()
  {
    // Image, video and audio are added in that order, each one below the anchor returned by the
    // one before. Example: with an image and audio, the player goes below contentImage and the
    // body below audioProgress. With no media the body keeps its layout position.
    Message message = deliveredMessage.getMessage();
    int belowItem = R.id.textDetailTitle;

    if (message.hasSmallImage() && message.getImage().hasSmallImage())
      belowItem = showImage(belowItem);

    if (message.hasVideoURL())
      belowItem = showVideoPlayer(belowItem);

    if (message.hasAudio()) {
      belowItem = showAudioPlayer(belowItem);
      updateAudioState();
    }

    if (belowItem != R.id.textDetailTitle)
      ((RelativeLayout.LayoutParams) topFrameLayout.findViewById(R.id.textMessageContent).getLayoutParams()).addRule(RelativeLayout.BELOW, belowItem);
  }

  /**
   * Returns true outside preview; in preview it shows a toast and returns false.
   */
  boolean isAllowedOnPreview() {
    boolean result = true;
    if (preview) {
      result = false;
      Toast.makeText(getSherlockActivity(), getString(R.string.not_allowed_on_preview), Toast.LENGTH_LONG).show();
    }
    return result;
  }

  /**
   * Tints the white pencil with the accent colour: MULTIPLY turns white pixels into the accent and
   * keeps transparent ones clear on the ARGB bitmap. The pressed state uses its own drawable. The
   * empty state set matches every state, so it must be added last to act as the default.
   */
  void assignPencilSelector() {
    Bitmap whiteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.notes_pencil_default);
    Bitmap bitmap = Bitmap.createBitmap(whiteBitmap.getWidth(), whiteBitmap.getHeight(), Bitmap.Config.ARGB_8888);

    Canvas c = new Canvas(bitmap);
    Paint paint = new Paint();
    paint.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.primary_accent), PorterDuff.Mode.MULTIPLY));
    c.drawBitmap(whiteBitmap, 0, 0, paint);

    StateListDrawable states = new StateListDrawable();
    states.addState(new int[] {android.R.attr.state_pressed}, getResources().getDrawable(R.drawable.notes_pencil_pressed));
    states.addState(new int[] { }, new BitmapDrawable(getResources(), bitmap));

    ((ImageButton)topFrameLayout.findViewById(R.id.notesButton)).setImageDrawable(states);
  }

  /**
   * Uses GONE so the buttons take no space; floatMoreLikeThisRunnable then sees them as gone.
   */
  void hideMoreLikeThis()
  {
    rootLayout.findViewById(R.id.more_like_this).setVisibility(View.GONE);
    rootLayout.findViewById(R.id.less_like_this).setVisibility(View.GONE);
  }

  /**
   * Does nothing for an unrated message. A true rating shows the rated-more text and false the
   * rated-less text, and a new reposition pass is posted because the result text replaces the
   * buttons.
   */
  void showRating() {
    if (deliveredMessage.getRating() != null) {
      rootLayout.findViewById(R.id.more_like_this).setVisibility(View.GONE);
      rootLayout.findViewById(R.id.less_like_this).setVisibility(View.GONE);
      rootLayout.findViewById(R.id.rating_done_border).setVisibility(View.VISIBLE);
      rootLayout.findViewById(R.id.rating_done_text).setVisibility(View.VISIBLE);

      String doneContents;
      if (deliveredMessage.getRating()) {
        doneContents = getString(R.string.rated_more);
      }else {
        doneContents = getString(R.string.rated_less);
      }

      ((TextView)rootLayout.findViewById(R.id.rating_done_text)).setText(doneContents);

      // Re-position the rating views once they have been laid out
      handler.postDelayed(floatMoreLikeThisRunnable, 1);
    }
  }

  private boolean isCommunicationMessage() {
    return this.deliveredMessage.getIsCommunicationMessage();
  }
}
