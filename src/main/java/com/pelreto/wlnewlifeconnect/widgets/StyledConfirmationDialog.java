/*
 * Builds and shows modal alert dialogs whose body is an HTML-formatted TextView and whose buttons
 * are restyled once the dialog is on screen. The confirmation overloads all lead into the
 * seven-argument version. Along the way they resolve the message from a string resource and fill
 * in the default OK and Cancel labels. The single-button overloads do the same for an OK-only
 * notice. A confirmation reports back through ConfirmationDialogListener with the message's string
 * ID and the caller's tag, so one listener can tell several dialogs apart. Both kinds are
 * non-cancelable, so only a button closes them.
 */
package com.pelreto.wlnewlifeconnect.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.TextView;

import com.pelreto.wlnewlifeconnect.R;

public class StyledConfirmationDialog
{
    /**
     * Callback for the positive button. labelStringID receives the contentsStringID passed to
     * showStyledConfirmation, not the button label, and tag comes back exactly as given.
     */
    public interface ConfirmationDialogListener
    {
        void onActionConfirmed(int labelStringID, Object tag);
    }
    
    /**
     * Resolves the resource into text but also forwards the same ID, which is what the listener
     * later receives as labelStringID.
     */
    public static void showStyledConfirmation(final Context context,
                                              int contentsStringID,
                                              final ConfirmationDialogListener owner,
                                              final Object tag)
    {
        showStyledConfirmation(context,
                               context.getResources().getString(contentsStringID),
                               contentsStringID,
                               owner,
                               tag);
    }
    
    /**
     * Supplies R.string.dialog_ok and R.string.cancel as the button labels. Here contentsStringID
     * only identifies the dialog in the callback, so the text shown need not come from that
     * resource.
     */
    public static void showStyledConfirmation(final Context context,
                                              final String contents,
                                              final int contentsStringID,
                                              final ConfirmationDialogListener owner,
                                              final Object tag)
    {
        showStyledConfirmation(context,
                               contents,
                               contentsStringID,
                               owner,
                               tag,
                               R.string.dialog_ok,
                               R.string.cancel);
    }
    
    /**
     * Shows the dialog at once. owner must be non-null, because the OK handler calls it without a
     * check.
     */
    public static void showStyledConfirmation(final Context context,
                                              final String contents,
                                              final int contentsStringID,
                                              final ConfirmationDialogListener owner,
                                              final Object tag,
                                              int okStringID,
                                              int cancelStringID)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        
        TextView ourTextView = new TextView(context);
        // Contents are parsed as HTML, so markup renders and literal angle brackets or ampersands
        // in plain text may be read as markup.
        ourTextView.setText(Html.fromHtml(contents));
        styleTextView(ourTextView);
        builder.setView(ourTextView);
        
        // Turns off dismissal by the back key or an outside touch, so the user must press a
        // button.
        builder.setCancelable(false);
        
        builder.setPositiveButton(okStringID,
                                  new DialogInterface.OnClickListener()
                                  {
                                      @Override
                                      public void onClick(DialogInterface dialog,
                                                          int which)
                                      {
                                          // The listener runs before the dialog is dismissed.
                                          // Cancel only dismisses and never reaches the listener.
                                          owner.onActionConfirmed(contentsStringID,
                                                                       tag);
                                          dialog.dismiss();
                                      }
                                  });
        
        builder.setNegativeButton(cancelStringID,
                                  new DialogInterface.OnClickListener()
                                  {
                                      @Override
                                      public void onClick(DialogInterface dialog,
                                                          int which)
                                      {
                                          dialog.dismiss();
                                      }
                                  });
        
        final AlertDialog dialog = builder.create();
        // getButton returns the buttons only after show() has built the dialog's views, so the
        // styling below has to come after this call.
        dialog.show();
        
        Button okButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        styleButton(okButton);
        
        Button cancelButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        styleButton(cancelButton);
    }
    
    /**
     * Resolves the resource ID to text and hands it to the String overload.
     */
    public static void showStyledSingleButton(Context context,
                                              int contentsResourceID)
    {
        showStyledSingleButton(context,
                               context.getResources()
                                      .getString(contentsResourceID));
    }
    
    /**
     * Same body and styling as the confirmation dialog, but with a single OK button that only
     * dismisses and reports to no listener.
     */
    public static void showStyledSingleButton(Context context,
                                              String contentsString)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        
        TextView ourTextView = new TextView(context);
        ourTextView.setText(Html.fromHtml(contentsString));
        styleTextView(ourTextView);
        builder.setView(ourTextView);
        
        builder.setCancelable(false);
        
        builder.setPositiveButton(R.string.dialog_ok,
                                  new DialogInterface.OnClickListener()
                                  {
                                      @Override
                                      public void onClick(DialogInterface dialog,
                                                          int which)
                                      {
                                          dialog.dismiss();
                                      }
                                  });
        
        AlertDialog dialog = builder.create();
        dialog.show();
        
        Button okButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        styleButton(okButton);
    }
    
    
    /**
     * Converts density-independent pixels to pixels for the current display. For example, 24 dip
     * at a density of 2.0 gives 48.0. The result is a float, and callers truncate it.
     */
    public static float dipToPixels(Context context,
                                    float dipValue)
    {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                         dipValue,
                                         context.getResources()
                                                .getDisplayMetrics());
    }
    
    // style for button
    private static void styleButton(Button button)
    {
        // Reads the accent colour through the button's own resources. The background is then
        // replaced with the selector drawable, so pressed and normal looks come from that
        // resource.
        button.setTextColor(button.getResources()
                                  .getColor(R.color.primary_accent));
        button.setBackgroundResource(R.drawable.default_button_background_selector);
    }
    
    private static void styleTextView(TextView ourTextView)
    {
        // 24 dip is converted once and used on all four sides, so the padding scales with screen
        // density.
        int paddingInDip = 24;
        int padding = (int) dipToPixels(ourTextView.getContext(),
                                        paddingInDip);
        
        ourTextView.setGravity(Gravity.CENTER);
        // The one-argument setTextSize is in scaled pixels, so the size 18 follows the user's
        // font-size setting.
        ourTextView.setTextSize(18);
        ourTextView.setPadding(padding,
                               padding,
                               padding,
                               padding);
        ourTextView.setTextColor(ourTextView.getResources()
                                            .getColor(R.color.primary_text));
        // The background colour covers the padded area too, since it is set on the TextView
        // itself.
        ourTextView.setBackgroundColor(ourTextView.getResources()
                                                  .getColor(R.color.content_background));
    }
}
