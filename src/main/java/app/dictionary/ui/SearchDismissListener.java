package app.dictionary.ui;

import android.widget.AutoCompleteTextView;

import is.jacek.markowski.dictionary.keepest.R;

/**
 * Clears the cards search field through the fragment's view cache, so that view must already be
 * cached when the dropdown closes.
 */
public final class SearchDismissListener implements AutoCompleteTextView.OnDismissListener {

	public final CardsFragment fragment;

	public SearchDismissListener(CardsFragment f) {
		this.fragment = f;
	}

	@Override
	public final void onDismiss() {
		AutoCompleteTextView v = (AutoCompleteTextView) fragment.findCachedViewById(R.id.ed_autocomp_cards_search);
		String text = v.getText().toString();
		int length = text.length();
		// A single leftover character is cleared when the dropdown closes
		if (length == 1) {
			((AutoCompleteTextView) fragment.findCachedViewById(R.id.ed_autocomp_cards_search)).setText((CharSequence) "");
		}
	}
}
