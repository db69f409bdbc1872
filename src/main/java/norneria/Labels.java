/*
 * Holds the fixed English texts for the menu entries and the help screen.
 */
package norneria;

public class Labels
  {
  public static final String LABEL_START = "Start";
  public static final String LABEL_SCORES = "Scores";
  public static final String LABEL_HELP = "Help";
  public static final String LABEL_EXIT = "Exit";
  public static final String LABEL_BACK = "Back";
  public static final String LABEL_LOCAL_SCORES = "Local Scores";
  public static final String LABEL_GLOBAL_SCORES = "Global Scores";
  public static final String LABEL_SUBMIT_SCORE = "Submit Score";
  public static final String LABEL_CONTINUE = "Continue";

  /**
   * One entry per display line, each at most 18 characters; the digits in parentheses are the
   * keypad keys for each action.
   */
  public static final String[] HELP_TEXT = new String[] {
  "Collect all",
  "the presents",
  "for christmas.",
  "You can speed",
  "up with right (6),",
  "or speed down",
  "with left (4)",
  "or jump with (2).",
  "Press Fire (5)",
  "to shot with",
  "you gun,",
  "to remove the",
  "obstacles"};

  }
