/*
 * Integer priority levels passed to the job queue's Params when jobs are built.
 */
package nl.melvizo.kvw.app.android.job.base;

public class JobPriority {

    public static final int HIGH = 1000;
    public static final int MID = 500;
    public static final int LOW = 0;

    /*    HIGH | MID | LOW               */
    /*    1000   500   0                 */
}
