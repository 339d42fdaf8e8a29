package nl.melvizo.kvw.app.database.model.challenge;

/**
 * Participant states, each paired with a lowercase string that getValue returns.
 */
public enum ChallengeParticipantStatus {

    Accepted("accepted"),

    Open("open"),

    Declined("declined"),

    Completed("completed");

    private String value;

    public String getValue() {
        return value;
    }

    ChallengeParticipantStatus(final String value) {
        this.value = value;
    }

}
