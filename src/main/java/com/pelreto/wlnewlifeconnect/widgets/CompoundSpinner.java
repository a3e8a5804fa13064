/*
 * Builds a composite widget by inflating a layout that holds a header label, a sub-header label
 * and a spinner, then filling them from XML attributes. Callers reach the inner spinner through
 * getSpinner, and validation errors are shown on the header through setError. The attribute
 * constructor must inflate before it applies attributes, because applyAttributes writes to the
 * views found during inflation.
 */
package com.pelreto.wlnewlifeconnect.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelreto.wlnewlifeconnect.R;
import com.pelreto.wlnewlifeconnect.util.TypefaceHelper;

/**
 * Defines a spinner with a header text view and a sub header text view.
 */
public class CompoundSpinner extends RelativeLayout {

	private TextView headerView;
	private TextView subHeaderView;
	private Spinner spinner;
	
	public CompoundSpinner(Context context) {
		super(context);
		createLayout();
	}
	
	public CompoundSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		createLayout();
		// Runs after createLayout because it dereferences headerView, subHeaderView and spinner,
		// which are null until inflation has found them.
		applyAttributes(attrs);
	}
	
	public Spinner getSpinner() {
		return spinner;
	}
	
	private void createLayout() {
		// Passing this as the root attaches the inflated children to this layout, so the
		// findViewById calls below can locate them.
		inflate(getContext(), R.layout.compound_spinner, this);
		
		headerView = (TextView) findViewById(R.id.textHeader);
		subHeaderView = (TextView) findViewById(R.id.textSubHeader);
		spinner = (Spinner) findViewById(R.id.spinner);
		
		TypefaceHelper.makeRobotoMedium(headerView);
	}
	
	private void applyAttributes(AttributeSet attrs) {
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.com_pelreto_wlnewlifeconnect_widgets_CompoundSpinner);
		
		String headerText = a.getString(R.styleable.com_pelreto_wlnewlifeconnect_widgets_CompoundSpinner_cs_a_header);
		String subHeaderText = a.getString(R.styleable.com_pelreto_wlnewlifeconnect_widgets_CompoundSpinner_cs_b_subHeader);
		
		// The id read here replaces the layout's R.id.spinner id on the inner spinner, and it
		// becomes 0 when the attribute is absent.
		int innerSpinnerID = a.getResourceId(R.styleable.com_pelreto_wlnewlifeconnect_widgets_CompoundSpinner_cs_c_innerSpinnerId, 0);
		String prompt = a.getString(R.styleable.com_pelreto_wlnewlifeconnect_widgets_CompoundSpinner_cs_d_prompt);
		
		headerView.setText(headerText);
		subHeaderView.setText(subHeaderText);
		
		spinner.setPrompt(prompt);
		spinner.setId(innerSpinnerID);
		// The TypedArray must not be read after recycle, so every attribute is read above first.
		a.recycle();
	}
	
	/**
	 * The error is set on the header TextView, not on the spinner, and passing null clears it.
	 */
	public void setError(String error) {
		headerView.setError(error);
	}
	
}
