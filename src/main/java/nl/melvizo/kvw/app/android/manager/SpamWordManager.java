package nl.melvizo.kvw.app.android.manager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import nl.melvizo.kvw.app.android.utility.FilterUtil;
import nl.melvizo.kvw.app.database.connector.SpamWordConnector;
import nl.melvizo.kvw.app.database.model.SpamWord;
import nl.melvizo.kvw.app.network.model.filter.FilterResult;
import nl.melvizo.kvw.app.network.model.filter.FilterWordHolder;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/**
 * Marks the stored spam words (filled by GetSpamWordsJob) in user input.
 */
@EBean(scope = EBean.Scope.Singleton)
public class SpamWordManager {

    @Bean
    SpamWordConnector spamWordConnector;

    public interface FilterResultListener {
        void onFilter(FilterResult filterResult);
    }

    /**
     * Filters the input on the calling thread and hands the result to the listener on that same
     * thread. A stored word matches as literal text, in any case.
     *
     * @param errorColor colour of the marked words.
     */
    public void filterInput(int errorColor, String input, FilterResultListener listener) {
        List<String> regexes = new ArrayList<>();
        for (FilterWordHolder holder : getFilterWords()) {
            regexes.add(holder.getRegex());
        }
        listener.onFilter(FilterUtil.filterInput(errorColor, input, regexes));
    }

    /**
     * Each stored word with its pattern; none when they can't be read.
     */
    private List<FilterWordHolder> getFilterWords() {
        List<FilterWordHolder> words = new ArrayList<>();
        try {
            for (SpamWord spamWord : spamWordConnector.getDao().queryForAll()) {
                String word = spamWord.getWord();
                if (word != null && !word.isEmpty()) {
                    words.add(new FilterWordHolder(word, Pattern.quote(word)));
                }
            }
        } catch (SQLException e) {
            spamWordConnector.exceptionWasThrown(e);
        }
        return words;
    }
}
