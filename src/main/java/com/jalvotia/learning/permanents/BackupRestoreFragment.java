/*
 * Backs up and restores per-book study progress as plain text files kept under the Documents
 * folder of external storage. onCreateView resolves that folder, builds the database helper and
 * requests storage permissions, then wires two buttons to the backup and restore dialogs, which
 * the options menu also opens. A backup writes buildBackupText output for tables book1 to book4
 * into one file per book inside the "Permanent English" subfolder. A restore goes through a
 * confirmation dialog, parses the matching file back into id, level and date rows, and hands them
 * to db.updateStates. The fields db and backupFolderPath are set in onCreateView, so every export
 * and import depends on that having run first.
 */
package com.jalvotia.learning.permanents;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Views, the database helper and the backup folder path live in fields so the anonymous click
 * listeners, the dialogs and the export and import methods can all share them.
 */
public class BackupRestoreFragment extends Fragment {


    public Button recoveryButton;
    public Button backupButton;
    /**
     * Assigned by initDatabase and read by every export, import and buildBackupText call, so it is
     * null until onCreateView has run.
     */
    public PermanentsDbHelper db;
    public TextView explainText;
    public LinearLayout mainLayout;

    /**
     * Absolute path of Documents on external storage, set in onCreateView; each backup file is
     * read and written at backupFolderPath/Permanent English/Backup File <book>.txt.
     */
    private String backupFolderPath;
    /**
     * Assigned in onCreateView just before checkPermissions loops over it, so checkPermissions
     * cannot be called earlier without a NullPointerException.
     */
    String[] permissions;
    View rootView;


    /**
     * Collects each entry of permissions that is not yet granted and, if any are left, requests
     * only those and returns false without waiting for the answer. It returns true only when every
     * listed permission is already granted.
     */
    private boolean checkPermissions() {

        List<String> listPermissionsNeeded = new ArrayList<>();
        for (String p : permissions) {
            int result = ContextCompat.checkSelfPermission(LearningApp.appContext, p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(p);
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            // Request code 100 is the value onRequestPermissionsResult checks, so both places must
            // change together.
            ActivityCompat.requestPermissions(getActivity(), listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 100);
            return false;
        }
        return true;
    }

    /**
     * Shows a confirmation dialog for restoring one book, where bookName is "504", "Toefl", "1100"
     * or "Idioms"; any other value makes the import button just close the dialog. On confirm it
     * checks that the book's backup file exists, opens the error dialog if not, and otherwise
     * schedules the matching import and toasts whether it returned true.
     */
    private void showImportDialog(final String bookName) {


        final Dialog dialog = new Dialog(getContext());
        // Clears the default window background so only the layout's own background is drawn behind
        // the content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        dialog.setContentView(R.layout.dialog_import);


        TextView warningText = dialog.findViewById(R.id.txtImportWarning);
        Button btn = dialog.findViewById(R.id.btnImport);
        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        LinearLayout lnrMain = dialog.findViewById(R.id.lnrMain);

        // Only dark mode changes the panel background and the warning text color; light mode keeps
        // what the layout defines.
        if (ActivityMain.darkMode) {
            lnrMain.setBackgroundResource(R.drawable.shape_white_rounded_dark);
            warningText.setTextColor(LearningApp.appResources.getColor(R.color.text_color_dark_mode));
        }


        btn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                switch (bookName) {
                    case "504":
                        // This path has to stay identical to the one importBook504 opens, or the
                        // existence check and the read would look at different files.
                        if (!new File(backupFolderPath + "/" + "Permanent English" + "/" + "Backup File 504.txt").exists()) {

                            showFileExistError();
                        } else {
                            // The import is posted 100 ms later through a Handler bound to the
                            // clicking thread's looper, so dialog.dismiss below runs before it;
                            // the import and its toast still run on that same thread.
                            Handler handler = new Handler();
                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(LearningApp.appContext, importBook504() ? "Import was successful" : "Import failed", Toast.LENGTH_LONG).show();
                                }
                            };
                            handler.postDelayed(runnable, 100);
                        }
                        break;
                    case "Toefl":
                        if (!new File(backupFolderPath + "/" + "Permanent English" + "/" + "Backup File Toefl.txt").exists()) {
                            showFileExistError();
                        } else {
                            Handler handler1 = new Handler();
                            Runnable runnable1 = new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(LearningApp.appContext, importBookToefl() ? "Import was successful" : "Import failed", Toast.LENGTH_LONG).show();
                                }
                            };
                            handler1.postDelayed(runnable1, 100);
                        }
                        break;
                    case "1100":
                        if (!new File(backupFolderPath + "/" + "Permanent English" + "/" + "Backup File 1100.txt").exists()) {
                            showFileExistError();
                        } else {
                            Handler handler2 = new Handler();
                            Runnable runnable2 = new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(LearningApp.appContext, importBook1100() ? "Import was successful" : "Import failed", Toast.LENGTH_LONG).show();
                                }
                            };
                            handler2.postDelayed(runnable2, 100);
                        }
                        break;
                    case "Idioms":
                        if (!new File(backupFolderPath + "/" + "Permanent English" + "/" + "Backup File Idioms.txt").exists()) {
                            showFileExistError();
                        } else {

                            Handler handler2 = new Handler();
                            Runnable runnable2 = new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(LearningApp.appContext, importBookIdioms() ? "Import was successful" : "Import failed", Toast.LENGTH_LONG).show();
                                }
                            };
                            handler2.postDelayed(runnable2, 100);
                        }
                        break;

                }
                // Reached on every branch, including the missing-file case, so this dialog closes
                // whether the error dialog or the import follows.
                dialog.dismiss();
            }
        });


        btnCancel.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                dialog.dismiss();
            }
        });


        dialog.show();

    }


    /**
     * Writes the book1 table's backup text to Backup File 504.txt, creating the Permanent English
     * folder when absent. FileWriter replaces any earlier file of that name, and an IOException,
     * including one caused by mkdirs having failed, ends in the failure toast.
     */
    public void exportBook504() {
        File csvFile;

        File filelocation = new File(backupFolderPath, "Permanent English");

        if (!filelocation.exists()) {
            filelocation.mkdirs();
        }
        csvFile = new File(filelocation, "Backup File 504.txt");
        try {
            FileWriter fw = new FileWriter(csvFile);
            fw.append(buildBackupText("book1"));
            fw.close();
            Toast.makeText(LearningApp.appContext, "Export 504 was successful", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(LearningApp.appContext, "Export 504 failed", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Same steps as exportBook504, but for table book2 and Backup File Toefl.txt.
     */
    public void exportBookToefl() {
        File csvFile;

        File filelocation = new File(backupFolderPath, "Permanent English");

        if (!filelocation.exists()) {
            filelocation.mkdirs();
        }
        csvFile = new File(filelocation, "Backup File Toefl.txt");
        try {
            FileWriter fw = new FileWriter(csvFile);
            fw.append(buildBackupText("book2"));
            fw.close();
            Toast.makeText(LearningApp.appContext, "Export Toefl was successful", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(LearningApp.appContext, "Export Toefl failed", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Unlike the 504 and Toefl exports, this first probes table book3 and, if the probe throws,
     * shows the not-exist toast and writes nothing. IOException from writing is handled by the
     * inner catch; any other exception in the outer block, such as one from buildBackupText, also
     * ends in the not-exist toast.
     */
    public void exportBook1100() {
        File csvFile;
        try {
            // throws when the table does not exist
            db.queryTable("book3").close();
            File filelocation = new File(backupFolderPath, "Permanent English");

            if (!filelocation.exists()) {
                filelocation.mkdirs();
            }

            csvFile = new File(filelocation, "Backup File 1100.txt");
            try {
                FileWriter fw = new FileWriter(csvFile);
                fw.append(buildBackupText("book3"));
                fw.close();
                Toast.makeText(LearningApp.appContext, "Export 1100 was successful", Toast.LENGTH_SHORT).show();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(LearningApp.appContext, "Export 1100 failed", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            Toast.makeText(LearningApp.appContext, " 1100 not exist", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Same structure as exportBook1100, for table book4 and Backup File Idioms.txt.
     */
    public void exportBookIdioms() {
        File csvFile;
        try {
            // throws when the table does not exist
            db.queryTable("book4").close();
            File filelocation = new File(backupFolderPath, "Permanent English");

            if (!filelocation.exists()) {
                filelocation.mkdirs();
            }
            csvFile = new File(filelocation, "Backup File Idioms.txt");
            try {
                FileWriter fw = new FileWriter(csvFile);
                fw.append(buildBackupText("book4"));
                fw.close();
                Toast.makeText(LearningApp.appContext, "Export Idioms was successful", Toast.LENGTH_SHORT).show();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(LearningApp.appContext, "Export Idioms failed", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            Toast.makeText(LearningApp.appContext, " Idioms not exist", Toast.LENGTH_SHORT).show();

        }
    }


    /**
     * Reads every row of tableName and returns one text line per row. Columns are read by position
     * 0 to 8, but only id (0), level (6) and next exam date (8) reach the text. Example: id 12,
     * level 3 and date "1403/7/5" give "12&3&1403/7/5\n". A null or empty cursor gives "".
     */
    public String buildBackupText(String tableName) {

        ArrayList<BookEntry> mRows = new ArrayList<>();

        Cursor cursor = db.queryTable(tableName);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // The loop runs getCount times after moveToFirst and advances once per pass, so
                // each row is read exactly once without checking the return value of moveToNext.
                for (int i = 0; i < cursor.getCount(); i++) {
                    BookEntry entry = new BookEntry();
                    entry.id = cursor.getInt(0);
                    entry.word = cursor.getString(1);
                    entry.meaning = cursor.getString(2);
                    entry.pronunciation = cursor.getString(3);
                    entry.example1 = cursor.getString(4);
                    entry.exampleMeaning1 = cursor.getString(5);
                    entry.level = cursor.getInt(6);
                    entry.synonym = cursor.getString(7);
                    entry.nextExamDate = cursor.getString(8);

                    // i always equals the list size here, so add(i, entry) appends and keeps
                    // cursor order.
                    mRows.add(i, entry);
                    cursor.moveToNext();
                }

            }
            // Closed only when the cursor was returned; rows have been copied into mRows already,
            // so the text below is built without the cursor.
            cursor.close();
        }

        String myStr = "";
        for (int i = 0; i < mRows.size(); i++) {
            // one line per entry: id&level&nextExamDate
            myStr = myStr + mRows.get(i).id + "&" +
                    mRows.get(i).level + "&" +
                    mRows.get(i).nextExamDate + "\n";


        }

        return myStr;
    }

    /**
     * Reverses buildBackupText for book3. Each line such as "12&3&1403/7/5" becomes id 12, level 3
     * and next exam date "1403/7/5", and the rows are passed to updateStates in file order. Returns false, having
     * written nothing, when the file cannot be read or a line cannot be parsed.
     */
    public boolean importBook1100() {
        BufferedReader br;
        String line = "";
        String cvsSplitBy = "&";

        try {
            // If the file cannot be opened, false is returned before any reader exists, so the
            // finally block below never sees an unassigned br.
            br = new BufferedReader(new FileReader(backupFolderPath + "/" + "Permanent English" + "/" + "Backup File 1100.txt"));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }

        ArrayList<BookEntry> mRows = new ArrayList<>();
        int index = 0;
        try {
            // readLine returns no extra empty line after the final newline that buildBackupText
            // writes, so its output parses cleanly. A blank line in the middle, however, splits to
            // one empty token and parseInt throws, failing the import. An empty file gives zero
            // rows and still returns true.
            while ((line = br.readLine()) != null) {


                // Each line needs three &-separated fields. A date containing '&' is cut at that
                // character. An empty date, as in "12&3&", leaves only two tokens because split
                // drops trailing empty strings, and tokens[2] then throws. Integer.parseInt throws
                // NumberFormatException for a non-numeric id or level. Either fails the import
                // below before any state is written.
                String[] tokens = line.split(cvsSplitBy);

                BookEntry entry = new BookEntry();

                entry.id = Integer.parseInt(tokens[0]);
                entry.level = Integer.parseInt(tokens[1]);
                entry.nextExamDate = tokens[2];


                // index tracks the list size, so this appends rows in file order.
                mRows.add(index, entry);
                index++;


            }
        } catch (
                IOException | NumberFormatException | ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                br.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached only after every line parsed, so updateStates receives either all rows of the
        // file or is never called.
        db.updateStates("book3", mRows);
        return true;


    }

    /**
     * Same parsing and failure cases as importBook1100, but reads Backup File 504.txt and sends
     * the rows to table book1.
     */
    public boolean importBook504() {
        BufferedReader br;
        String line = "";
        String cvsSplitBy = "&";

        try {
            br = new BufferedReader(new FileReader(backupFolderPath + "/" + "Permanent English" + "/" + "Backup File 504.txt"));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }

        ArrayList<BookEntry> mRows = new ArrayList<>();
        int index = 0;
        try {
            while ((line = br.readLine()) != null) {


                String[] tokens = line.split(cvsSplitBy);

                BookEntry entry = new BookEntry();

                entry.id = Integer.parseInt(tokens[0]);
                entry.level = Integer.parseInt(tokens[1]);
                entry.nextExamDate = tokens[2];


                mRows.add(index, entry);
                index++;


            }
        } catch (
                IOException | NumberFormatException | ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                br.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // book1 is the table exportBook504 reads, so an export followed by this import round-trips
        // id, level and next exam date.
        db.updateStates("book1", mRows);
        return true;


    }

    /**
     * Same parsing as importBook1100, reading Backup File Idioms.txt into table book4.
     */
    public boolean importBookIdioms() {
        BufferedReader br;
        String line = "";
        String cvsSplitBy = "&";

        try {
            br = new BufferedReader(new FileReader(backupFolderPath + "/" + "Permanent English" + "/" + "Backup File Idioms.txt"));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }

        ArrayList<BookEntry> mRows = new ArrayList<>();
        int index = 0;
        try {
            while ((line = br.readLine()) != null) {


                String[] tokens = line.split(cvsSplitBy);

                BookEntry entry = new BookEntry();

                entry.id = Integer.parseInt(tokens[0]);
                entry.level = Integer.parseInt(tokens[1]);
                entry.nextExamDate = tokens[2];


                mRows.add(index, entry);
                index++;


            }
        } catch (
                IOException | NumberFormatException | ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                br.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // book4 matches the table exportBookIdioms writes.
        db.updateStates("book4", mRows);
        return true;


    }

    /**
     * Same parsing as importBook1100, reading Backup File Toefl.txt into table book2.
     */
    public boolean importBookToefl() {
        BufferedReader br;
        String line = "";
        String cvsSplitBy = "&";

        try {
            br = new BufferedReader(new FileReader(backupFolderPath + "/" + "Permanent English" + "/" + "Backup File Toefl.txt"));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }

        ArrayList<BookEntry> mRows = new ArrayList<>();
        int index = 0;
        try {
            while ((line = br.readLine()) != null) {


                String[] tokens = line.split(cvsSplitBy);

                BookEntry entry = new BookEntry();

                entry.id = Integer.parseInt(tokens[0]);
                entry.level = Integer.parseInt(tokens[1]);
                entry.nextExamDate = tokens[2];


                mRows.add(index, entry);
                index++;


            }
        } catch (
                IOException | NumberFormatException | ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                br.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // book2 matches the table exportBookToefl writes.
        db.updateStates("book2", mRows);
        return true;


    }

    /**
     * Builds a helper, runs prepareDatabase on it, then builds a second helper that replaces it in
     * db, so the instance kept is created only after preparation has finished. Each step logs its
     * own IOException and moves on to the next.
     */
    public void initDatabase() {

        try {
            db = new PermanentsDbHelper(LearningApp.appContext);
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            db.prepareDatabase();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            db = new PermanentsDbHelper(LearningApp.appContext);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Offers five export choices; each click runs the chosen export synchronously on the UI
     * thread, then closes the chooser.
     */
    public void showBackupDialog() {
        final Dialog dialog = new Dialog(getContext());
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.dialog_choose_backup);

        Button btn504 = dialog.findViewById(R.id.btn504);
        Button btnToefl = dialog.findViewById(R.id.btnToefl);
        Button btn1100 = dialog.findViewById(R.id.btn1100);
        Button btnIdioms = dialog.findViewById(R.id.btnIdioms);
        Button btnAll = dialog.findViewById(R.id.btnAll);
        LinearLayout lnrMain = dialog.findViewById(R.id.lnrMain);
        LinearLayout lnrOpts = dialog.findViewById(R.id.lnrOpts);

        if (ActivityMain.darkMode) {
            lnrMain.setBackgroundResource(R.drawable.shape_white_rounded_dark);
            lnrOpts.setBackgroundResource(R.drawable.shape_white_rounded_dark);

        }


        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.btn504:
                        exportBook504();
                        break;

                    case R.id.btnToefl:
                        exportBookToefl();
                        break;

                    case R.id.btn1100:
                        exportBook1100();
                        break;
                    // The "All" button runs the 504, Toefl and 1100 exports here and then
                    // continues into the Idioms case, so four files are written in that order,
                    // each with its own toast.
                    case R.id.btnAll:
                        exportBook504();
                        exportBookToefl();
                        exportBook1100();
                        // falls through to export Idioms as well
                    case R.id.btnIdioms:
                        exportBookIdioms();
                        break;
                }
                dialog.dismiss();
            }
        };
        btn504.setOnClickListener(onClickListener);
        btnToefl.setOnClickListener(onClickListener);
        btn1100.setOnClickListener(onClickListener);
        btnIdioms.setOnClickListener(onClickListener);
        btnAll.setOnClickListener(onClickListener);
        dialog.show();
    }

    /**
     * Maps each of four buttons to a book name and opens showImportDialog with it while closing
     * this chooser; nothing is restored until that second dialog is confirmed.
     */
    public void showRestoreDialog() {
        final Dialog dialog = new Dialog(getContext());
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.dialog_restore_backup);

        Button btn504 = dialog.findViewById(R.id.btn504);
        Button btnToefl = dialog.findViewById(R.id.btnToefl);
        Button btn1100 = dialog.findViewById(R.id.btn1100);
        Button btnIdiomsRestore = dialog.findViewById(R.id.btnIdioms);
        LinearLayout lnrMain = dialog.findViewById(R.id.lnrMain);
        LinearLayout lnrOpts = dialog.findViewById(R.id.lnrOpts);

        if (ActivityMain.darkMode) {
            lnrMain.setBackgroundResource(R.drawable.shape_white_rounded_dark);
            lnrOpts.setBackgroundResource(R.drawable.shape_white_rounded_dark);

        }


        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.btn504:
                        showImportDialog("504");
                        break;

                    case R.id.btnToefl:
                        showImportDialog("Toefl");
                        break;

                    case R.id.btn1100:
                        showImportDialog("1100");
                        break;
                    case R.id.btnIdioms:
                        Log.i("JEFRES", "IDIOMS");
                        showImportDialog("Idioms");
                        break;
                }
                dialog.dismiss();
            }
        };
        btn504.setOnClickListener(onClickListener);
        btnToefl.setOnClickListener(onClickListener);
        btn1100.setOnClickListener(onClickListener);
        btnIdiomsRestore.setOnClickListener(onClickListener);
        dialog.show();
    }

    /**
     * Shows a cancelable message dialog that also closes on an outside touch. Only the header text
     * is set in code; the body view gets just a font here, so its wording comes from the layout.
     */
    public void showFileExistError(){
        Dialog dialog1 = new Dialog(getActivity());
        dialog1.setCancelable(true);
        dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Window features must be requested before setContentView, so this call has to stay above
        // it.
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog1.setContentView(R.layout.dialog_message_error_file_exist);
        dialog1.setCanceledOnTouchOutside(true);
        dialog1.show();
        TextView explain = dialog1.findViewById(R.id.txtExplain);
        TextView explainHead = dialog1.findViewById(R.id.txtHeaderNewVersion);
        Button btnOk = dialog1.findViewById(R.id.btnOk);

        btnOk.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                v.startAnimation(LearningApp.clickFastAnimation);
                dialog1.dismiss();
            }
        });
        // Sets the header in code, replacing whatever text the layout gives txtHeaderNewVersion.
        explainHead.setText("خطا در دریافت فایل");
        explain.setTypeface(LearningApp.iranSansBoldFont);

    }


    /**
     * setHasOptionsMenu(true) is what makes the fragment receive onCreateOptionsMenu and
     * onOptionsItemSelected.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }


    /**
     * Matches request code 100 from checkPermissions and reads the grant result of the first
     * requested permission only.
     */
    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        if (requestCode == 100 && grantResults.length > 0) {
            int permissionResult = grantResults[0];


        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.menu_bkp_rcvy, menu);
    }


    /**
     * Order matters here: backupFolderPath and db are set before any listener can trigger an
     * export or import, and permissions is assigned before checkPermissions reads it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_bkp_rcvy, container, false);
        backupButton = rootView.findViewById(R.id.btnBkp);
        recoveryButton = rootView.findViewById(R.id.btnRecovery);
        mainLayout = rootView.findViewById(R.id.lnrMain);
        explainText = rootView.findViewById(R.id.txtBkpExplain);

        // Root of shared external storage plus /Documents; the Permanent English subfolder is
        // created under it on the first export.
        backupFolderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Documents";


        initDatabase();


        permissions = new String[]{
                Manifest.permission.WRITE_SETTINGS,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
        };
        // Missing permissions are requested without waiting, and the buttons below are wired
        // whether or not they are granted.
        checkPermissions();


        // Dark mode recolors the page background and the explanation text; light mode keeps the
        // layout colors.
        if (ActivityMain.darkMode) {
            mainLayout.setBackgroundColor(LearningApp.appResources.getColor(R.color.bg_color_dark_mode));
            explainText.setTextColor(LearningApp.appResources.getColor(R.color.text_color_dark_mode));


        }

        // Each button plays the shared click animation and then opens its dialog.
        backupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(LearningApp.clickFastAnimation);
                showBackupDialog();
            }
        });


        recoveryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(LearningApp.clickFastAnimation);
                showRestoreDialog();
            }
        });

        return rootView;
    }

    /**
     * Both menu actions open the same dialogs as the on-screen buttons; the superclass result is
     * returned afterwards.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_backup:
                showBackupDialog();
                break;
            // As the last case, it ends the switch without needing a break.
            case R.id.action_restore:
                showRestoreDialog();

        }

        return super.onOptionsItemSelected(item);
    }


}
