/*
 * Shows the list rows for one book. An entry titled "Lesson" is a lesson header, and every other
 * entry is a word with a bookmark the user can tap. getView reuses recycled row views and keeps a
 * ViewHolder in each view's tag. The holder is built once per inflated row and styles it for dark
 * mode and for the book named in ActivityMain.selectedBook; bind then refreshes it for each entry.
 * Tapping the bookmark writes the new favourite value through PermanentsDbHelper.setFavorite and
 * copies it into the entry and the icon, so the list shows the change without a reload.
 */
package com.jalvotia.learning.permanents;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;

public class BookLessonAdapter extends ArrayAdapter<BookEntry> {
    /**
     * The list is handed to ArrayAdapter, which serves getItem and getCount from it.
     */
    public BookLessonAdapter(ArrayList<BookEntry> bookEntries) {
        super(LearningApp.appContext, R.layout.adapter_lesson_book, bookEntries);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BookEntry bookEntry = getItem(position);
        ViewHolder viewHolder;
        // A null convertView means no row is being recycled, so a new row is inflated and its
        // holder is stored in the tag. Otherwise the tag already holds the holder made for that
        // view, which avoids repeating the findViewById lookups.
        if (convertView == null) {
            convertView = LearningApp.layoutInflater.inflate(R.layout.adapter_lesson_book, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Binding runs on every call, for new and recycled rows alike, because a recycled row
        // still shows the previous entry's text, visibility and listener.
        viewHolder.bind(this, bookEntry, position);

        return convertView;
    }

    /**
     * Caches one row's views together with a database helper and the book key. Both are fixed when
     * the holder is built, so a recycled row keeps the book key that was selected when it was
     * first inflated.
     */
    private static class ViewHolder {
        public TextView numberText, lessonText;
        public ImageView iconImage, markImage;
        public PermanentsDbHelper database;
        public String bookKey;
        public LinearLayout mainLayout, wholeLayout, divide1Layout, divide2Layout;

        public ViewHolder(View view) {
            // Runs before any view lookup, so each inflated row opens its own PermanentsDbHelper.
            initDatabase();
            iconImage = view.findViewById(R.id.imgBookIcon);
            markImage = view.findViewById(R.id.imgMark);
            numberText = view.findViewById(R.id.txtNumber);
            lessonText = view.findViewById(R.id.txtLesson);
            mainLayout = view.findViewById(R.id.lnrMain);
            wholeLayout = view.findViewById(R.id.lnrWhole);
            divide1Layout = view.findViewById(R.id.lnrDivide1);
            divide2Layout = view.findViewById(R.id.lnrDivide2);

            // The selector is the light-mode background; in dark mode the next branch replaces it.
            mainLayout.setBackgroundResource(R.drawable.selector_list_item);
            if (ActivityMain.darkMode) {
                mainLayout.setBackgroundResource(R.drawable.shape_white_rounded_dark);
                wholeLayout.setBackgroundColor(LearningApp.appResources.getColor(R.color.bg_color_dark_mode));
                iconImage.setBackgroundResource(R.drawable.shape_circle_dark_mode);
                numberText.setTextColor(LearningApp.appResources.getColor(R.color.text_color_dark_mode));
                lessonText.setTextColor(LearningApp.appResources.getColor(R.color.text_color_dark_mode));
            }
            // The book key picks the icon and the number colours. An unknown key keeps the layout
            // defaults, and later it also makes the bookmark tap do nothing.
            bookKey = ActivityMain.selectedBook;
            switch (bookKey) {
                case "book1":
                    iconImage.setImageResource(R.drawable.icon_book_1);
                    iconImage.setBackgroundResource(R.drawable.shape_circle_light_1);
                    numberText.setTextColor(LearningApp.appResources.getColor(R.color.color_text_book1));
                    numberText.setBackgroundResource(R.drawable.shape_less_circle_1);
                    break;
                case "book2":
                    iconImage.setImageResource(R.drawable.icon_book_2);
                    iconImage.setBackgroundResource(R.drawable.shape_circle_light_2);
                    numberText.setTextColor(LearningApp.appResources.getColor(R.color.color_text_book2));
                    numberText.setBackgroundResource(R.drawable.shape_less_circle_2);
                    break;
                case "book3":
                    iconImage.setImageResource(R.drawable.icon_book_3);
                    iconImage.setBackgroundResource(R.drawable.shape_circle_light_3);
                    numberText.setTextColor(LearningApp.appResources.getColor(R.color.color_text_book3));
                    numberText.setBackgroundResource(R.drawable.shape_less_circle_3);
                    break;
                case "book4":
                    iconImage.setImageResource(R.drawable.icon_book_4);
                    iconImage.setBackgroundResource(R.drawable.shape_circle_light_4);
                    numberText.setTextColor(LearningApp.appResources.getColor(R.color.color_text_book4));
                    numberText.setBackgroundResource(R.drawable.shape_less_circle_4);
                    break;

                default:
                    break;
            }
        }

        // Opens the helper, copies the bundled database if it is missing, then opens it again
        public void initDatabase() {
            try {
                database = new PermanentsDbHelper(LearningApp.appContext);
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                database.prepareDatabase();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                database = new PermanentsDbHelper(LearningApp.appContext);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        public void bind(final ArrayAdapter<BookEntry> adapter, final BookEntry entry, final int position) {
            // A header row shows the title and the lesson number, so title "Lesson" with
            // lessonNumber 3 shows "Lesson 3". It hides the number badge and the bookmark.
            if (entry.title.equals("Lesson")) {
                numberText.setText("");
                lessonText.setText(entry.title + " " + entry.lessonNumber);
                iconImage.setVisibility(View.VISIBLE);
                numberText.setVisibility(View.GONE);
                divide1Layout.setVisibility(View.GONE);
                divide2Layout.setVisibility(View.VISIBLE);
                markImage.setVisibility(View.GONE);
            } else {
                // A word row shows the entry id in the number badge and the word as its text.
                numberText.setText(entry.id + "");
                lessonText.setText(entry.title);
                // Only a fav of exactly 1 shows the marked icon; any other value shows the
                // unmarked one.
                if (entry.fav == 1) {
                    markImage.setImageResource(R.drawable.icon_mark1);
                } else {
                    markImage.setImageResource(R.drawable.icon_nomark);
                }
                numberText.setVisibility(View.VISIBLE);
                divide1Layout.setVisibility(View.VISIBLE);
                divide2Layout.setVisibility(View.GONE);
                iconImage.setVisibility(View.GONE);
                markImage.setVisibility(View.VISIBLE);

                // Each bind sets a new listener that replaces the previous one, so a tap always
                // acts on the entry this row currently shows.
                markImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (bookKey) {
                            case "book1":

                                // Un-marking writes 0, updates the entry and the icon, then
                                // returns so the shared marking code after the switch is skipped.
                                // Marking writes 1 and breaks to that code. For example, fav 0
                                // leads to setFavorite(book, id, 1), after which the entry's fav
                                // becomes 1 and the marked icon shows.
                                if (entry.fav == 1) {
                                    database.setFavorite("book1", entry.id, 0);
                                    entry.fav = 0;
                                    markImage.setImageResource(R.drawable.icon_nomark);
                                    return;
                                } else {
                                    database.setFavorite("book1", entry.id, 1);
                                }
                                break;
                            case "book2":

                                if (entry.fav == 1) {
                                    database.setFavorite("book2", entry.id, 0);
                                    entry.fav = 0;
                                    markImage.setImageResource(R.drawable.icon_nomark);
                                    return;
                                } else {
                                    database.setFavorite("book2", entry.id, 1);
                                }
                                break;
                            case "book3":

                                if (entry.fav == 1) {
                                    database.setFavorite("book3", entry.id, 0);
                                    entry.fav = 0;
                                    markImage.setImageResource(R.drawable.icon_nomark);
                                    return;
                                } else {
                                    database.setFavorite("book3", entry.id, 1);
                                }
                                break;
                            case "book4":

                                if (entry.fav == 1) {
                                    database.setFavorite("book4", entry.id, 0);
                                    entry.fav = 0;
                                    markImage.setImageResource(R.drawable.icon_nomark);
                                    return;
                                } else {
                                    database.setFavorite("book4", entry.id, 1);
                                }
                                break;

                            // An unknown book key returns before touching the database, the entry
                            // or the icon.
                            default:
                                return;
                        }
                        // Reached only after a marking write in one of the four book cases, so the
                        // entry and icon change after the database does.
                        entry.fav = 1;
                        markImage.setImageResource(R.drawable.icon_mark1);
                    }
                });
            }
        }
    }
}
