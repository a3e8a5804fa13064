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
		applyAttributes(attrs);
	}
	
	public Spinner getSpinner() {
		return spinner;
	}
	
	private void createLayout() {
		inflate(getContext(), R.layout.compound_spinner, this);
		
		headerView = (TextView) findViewById(R.id.textHeader);
		subHeaderView = (TextView) findViewById(R.id.textSubHeader);
		spinner = (Spinner) findViewById(R.id.spinner);
		
		TypefaceHelper.makeRobotoMedium(headerView);
	}
	
	private void applyAttributes(AttributeSet attrs) {
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.com_pelreto_wlnewlifeconnect_widgets_CompoundSpinner);
		
		// Styleable indices: 0 header text, 1 sub header text, 2 inner spinner id, 3 prompt.
		String headerText = a.getString(0);
		String subHeaderText = a.getString(1);
		
		int innerSpinnerID = a.getResourceId(2, 0);
		String prompt = a.getString(3);
		
		headerView.setText(headerText);
		subHeaderView.setText(subHeaderText);
		
		spinner.setPrompt(prompt);
		spinner.setId(innerSpinnerID);
		a.recycle();
	}
	
	public void setError(String error) {
		headerView.setError(error);
	}
	
}
