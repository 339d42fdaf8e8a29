/*
 * Lists the push notification tags, each mapped to the string that toString returns in place of
 * the constant name.
 */
package nl.melvizo.kvw.app.android.enums;

public enum PushTag
{
    GENERIC_SHOW_INFO("generic_show_information"),
    NEW_QUESTIONS("new_questions"),
    NEW_FRAGMENTS("new_fragments"),
    NEW_NEWS("new_news"),
    CHALLENGE_INVITES("challenge_invite"),
    CHALLENGE_UPDATES("challenge_update");


    private String tag;

    PushTag(String tag)
    {
        this.tag = tag;
    }

    public String toString()
    {
        return tag;
    }
}
