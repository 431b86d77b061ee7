package com.jalvotia.learning.permanents;

/**
 * Holder for one row of a book table, or one row of a list. Each caller fills the fields it reads
 * and leaves the others at their defaults.
 */
public class BookEntry {
    /** wordID, column 0. */
    public int id;
    /** The word in the list queries, or "Lesson" in a lesson row. */
    public String title;
    /** Column 14. */
    public int lessonNumber;
    /** Column 13; 1 marks a favourite. */
    public int fav;

    /** Columns 1, 2 and 3. */
    public String word;
    public String meaning;
    public String pronunciation;
    /** The state, column 6. */
    public int level;

    /** Word details: columns 4, 9 and 10, their meanings 5, 11 and 12, and column 7. */
    public String example1;
    public String example2;
    public String example3;
    public String exampleMeaning1;
    public String exampleMeaning2;
    public String exampleMeaning3;
    public String synonym;
    /** dateOfNextExam, column 8. */
    public String nextExamDate;
}
