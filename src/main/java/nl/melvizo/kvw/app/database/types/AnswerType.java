package nl.melvizo.kvw.app.database.types;

/**
 * Kind of a quiz answer. Each question has exactly two answers, one of each kind. Stored by
 * ORMLite and read by Gson under the constant name.
 */
public enum AnswerType {

    CORRECT,

    INCORRECT

}
