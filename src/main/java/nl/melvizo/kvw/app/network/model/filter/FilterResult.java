/*
 * Holds a Spannable text together with a match count; both are set once in the constructor and
 * only read afterwards.
 */
package nl.melvizo.kvw.app.network.model.filter;

import android.text.Spannable;

public class FilterResult {
	private Spannable result;
	private int matches;
	
	public Spannable getResult() {
		return result;
	}
	
	public int getMatches() {
		return matches;
	}
	
	public FilterResult(Spannable result, int matches) {
		this.result = result;
		this.matches = matches;
	}
}
