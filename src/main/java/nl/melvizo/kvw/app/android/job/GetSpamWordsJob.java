/*
 * Downloads the list of spam words and stores each as a SpamWord row, replacing the list stored
 * before. init provides the SpamWordConnector. The work converts the strings, clears the table and
 * bulk-inserts the new rows. The job runs at low priority, needs network, is grouped by class
 * name, has caching enabled and declines to run again after a throwable.
 */
package nl.melvizo.kvw.app.android.job;

import android.content.Context;
import android.content.Intent;

import com.j256.ormlite.table.TableUtils;
import com.path.android.jobqueue.Params;

import java.util.ArrayList;
import java.util.List;

import nl.selvador.android.libraries.jobs.JobParams;
import nl.melvizo.kvw.app.android.job.base.BaseJob;
import nl.melvizo.kvw.app.android.job.base.JobPriority;
import nl.melvizo.kvw.app.database.connector.SpamWordConnector;
import nl.melvizo.kvw.app.database.connector.SpamWordConnector_;
import nl.melvizo.kvw.app.database.model.SpamWord;
import nl.melvizo.kvw.app.network.AppApi;
import nl.melvizo.kvw.app.network.service.KvWService;

public class GetSpamWordsJob extends BaseJob
{
    private static final long serialVersionUID = -3071855179373717463L;
    // CONSTANTS -------------------------------------------------------------------------------------------------------
    public static final String GROUP_ID = GetSpamWordsJob.class.getSimpleName();

    // INSTANCE VARIABLES ----------------------------------------------------------------------------------------------
    private SpamWordConnector spamWordConnector;


    private GetSpamWordsJob()
    {
        super(new JobParams(new Params(JobPriority.LOW).requireNetwork().groupBy(GROUP_ID)).enableCache().setTTL(300000L));
    }

    public static Intent newInstance(Context context)
    {
        return intent(context).job(new GetSpamWordsJob()).get();
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Returning false tells the job queue not to retry, so a failed download is dropped until
        // the job is queued again.
        return false;
    }

    @Override
    protected void doWorkInBackground() throws Throwable
    {
        KvWService service    = AppApi.instance.getKvWService();
        List<String> spamWordsStringList = service.spamWords();
        List<SpamWord> spamWordList =  new ArrayList<>();
        // Conversion runs before the table is cleared, so a null list throws here and the stored
        // words stay. Duplicates in the response are kept as separate rows.
        for(String word : spamWordsStringList) {
            spamWordList.add(new SpamWord(word));
        }

        // An empty response clears the table and inserts nothing.
        TableUtils.clearTable(spamWordConnector.getDao().getConnectionSource(), SpamWord.class);
        spamWordConnector.getDao().createAll(spamWordList);

    }

    @Override
    protected String getSharedPreferenceKey()
    {
        return GROUP_ID;
    }

    @Override
    public void init(Context context)
    {
        super.init(context);
        spamWordConnector = SpamWordConnector_.getInstance_(context);
    }
}
