/*
 * Lets the user pick audio files into a shared static list and joins them into one MP3 with an
 * FFmpeg executor. The merge runs as a chain of asynchronous commands. Each picked file is first
 * stream-copied into a numbered MPEG-TS file in a temporary folder, and the executor's finish
 * callback starts the next conversion. When the count of finished conversions equals the list
 * size, a single concat command writes the output, and the finish after that opens the saved-files
 * screen. isCompleted and intCount carry this progress between callbacks and are reset before each
 * merge starts.
 */
package org.raltavia.merger.thiya;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.crust87.ffmpegexecutor.FFmpegExecutor;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

import org.raltavia.merger.thiya.activity.AudioPickActivity;
import org.raltavia.merger.thiya.filter.entity.AudioFile;

public class MainActivity extends AppCompatActivity {
    /**
     * Request code matched in onRequestPermissionsResult for the storage permission prompt.
     */
    private static final int REQUEST_WRITE_STORAGE = 112;
    public static final int REQUEST_CODE_GALLERY = 1;
    /**
     * Built in onCreate from the bundled ffmpeg asset; one listener set there drives every step of
     * the merge chain.
     */
    private FFmpegExecutor mExecutor;


    /**
     * Static so the static removeItems can reach them without an activity instance.
     */
    static Button mergeFiles, addVideos;

    static RecyclerView recyclerView;


    /**
     * Static and shared: picks append here and removeItems deletes from it. List index i maps to
     * temp file intermediate<i>.ts during a merge.
     */
    static ArrayList<VideoPojo> selectedideos = new ArrayList<>();


    ProgressDialog progressDialog;
    TextView progress;
    ProgressBar progressBar2;
    /**
     * Set by toJoinVideos so the next finish callback knows the concat step, not a conversion, has
     * ended.
     */
    boolean isCompleted = false;
    /**
     * Number of finished executor runs in the current merge; reset to 0 before the first
     * conversion.
     */
    int intCount = 0;
    /**
     * Created on the UI thread during construction, so runnables posted to it can update views.
     */
    Handler handler = new Handler();
    /**
     * Absolute path of the merged file, chosen in the file-name dialog before the chain starts.
     */
    String outputPath;
    private InterstitialAd mInterstitialAd;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_join);

        //ad
        MobileAds.initialize(this, getString(R.string.app_id_unit));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd = new InterstitialAd(MainActivity.this);
        mInterstitialAd.setAdUnitId(getString(R.string.inter_ad_unit_id1));
        mInterstitialAd.loadAd(adRequest);


        // The list is static, so picks from an earlier instance would otherwise still be present.
        selectedideos.clear();

        progress = (TextView) findViewById(R.id.progress);
        progressBar2 = (ProgressBar) findViewById(R.id.progressBar2);


        mergeFiles = (Button) findViewById(R.id.mergeFiles);
        addVideos = (Button) findViewById(R.id.addVideos);
        Button savedVideos = (Button) findViewById(R.id.savedFiles);
        recyclerView = (RecyclerView) findViewById(R.id.recylerView);


        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        boolean hasPermissionStorage = (permissionCheck == PackageManager.PERMISSION_GRANTED);

        if (!hasPermissionStorage) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE);

        }


        mergeFiles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int permissionCheck = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                boolean hasPermissionStorage = (permissionCheck == PackageManager.PERMISSION_GRANTED);

                if (!hasPermissionStorage) {
                    ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE);

                } else {


                    // The dialog stays up through the whole chain; the last finish callback or the
                    // name dialog's close button dismisses it.
                    progressDialog = new ProgressDialog(MainActivity.this);
                    progressDialog.setMessage("In Progress. Pleas wait...");
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();


                    // A merge with no picked files stops here and closes the progress dialog.
                    if (selectedideos == null || selectedideos.isEmpty()) {


                        progressDialog.dismiss();
                        Toast.makeText(MainActivity.this, "Atleast select 2 mp3!", Toast.LENGTH_LONG).show();
                    } else {


                        // Temporary folder for the intermediate .ts files, set up before the name
                        // is asked for.
                        File tempFolder = new File(Environment.getExternalStorageDirectory().getPath(), "/TemFilesEasy/");
                        if (tempFolder.exists()) {
                            tempFolder.delete();
                            tempFolder.mkdirs();
                        } else {
                            tempFolder.mkdirs();
                        }


                        // The chain does not start here; it starts only when the name dialog
                        // accepts a new file name.
                        fileNameDlg();
                    }


                }

            }
        });


        addVideos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int permissionCheck = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                boolean hasPermissionStorage = (permissionCheck == PackageManager.PERMISSION_GRANTED);

                if (!hasPermissionStorage) {
                    ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE);

                } else {

                    // When an interstitial is loaded, this tap shows it and does not open the
                    // picker; the picker opens on a tap with no loaded ad.
                    if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else {


                        Intent intent2Music = new Intent(MainActivity.this, AudioPickActivity.class);
                        intent2Music.putExtra("IsNeedRecorder", true);
                        intent2Music.putExtra("MaxNumber", 50);
                        // 768 is the request code onActivityResult checks before reading the
                        // picked files.
                        startActivityForResult(intent2Music, 768);


                    }
                }
            }
        });


        savedVideos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int permissionCheck = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                boolean hasPermissionStorage = (permissionCheck == PackageManager.PERMISSION_GRANTED);

                // Permission is requested, but the code below runs either way.
                if (!hasPermissionStorage) {
                    ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE);

                }

                if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {

                    Intent in = new Intent(MainActivity.this, OutPutActivity.class);
                    startActivity(in);

                }
            }
        });

        // Without the ffmpeg asset no merge is possible, so the activity closes; the return keeps
        // the listener from being set on a null executor.
        try {
            InputStream ffmpegFileStream = getApplicationContext().getAssets().open("ffmpeg");

            mExecutor = new FFmpegExecutor(getApplicationContext(), ffmpegFileStream);

        } catch (Exception e1) {

            finish();
            return;
        }

        mExecutor.setFFmepgExecutorListener(new FFmpegExecutor.FFmepgExecutorListener() {

            @Override
            public void onReadProcessLine(final String line) {
                Log.e("data ", "line :: #####" + line);
                // The text update goes through handler, which runs it on the UI thread where views
                // may be touched.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progress.setText(line + "");
                    }
                });


            }

            @Override
            public void onError(Exception e) {

            }

            @Override
            public void onFinishProcess() {


                // Called after every finished command, before the next command is built.
                mExecutor.init();

                // Example with 3 files: finishes 1 and 2 start conversions of items 1 and 2,
                // finish 3 reaches the size and starts the join, and finish 4 sees isCompleted and
                // opens the saved-files screen.
                intCount++;
                if (isCompleted) {
                    progressDialog.dismiss();
                    Intent in = new Intent(MainActivity.this, OutPutActivity.class);
                    startActivity(in);
                } else {

                    Log.e("data ", "intCount :: ######" + intCount + selectedideos.size());

                    // every input is converted to .ts first; once all are done, join them
                    if (intCount == selectedideos.size()) {
                        toJoinVideos();
                    } else if (intCount < selectedideos.size()) {
                        // intCount is both the count of done conversions and the index of the next
                        // file, so item intCount goes to intermediate<intCount>.ts.
                        excuteCommandsTs(selectedideos.get(intCount).getPathUrl(), intCount);
                    }
                }


            }
        });


    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only storage requests are handled; a grant needs no action because each button checks
        // permission again on tap.
        switch (requestCode) {
            case REQUEST_WRITE_STORAGE:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //perm granted
                } else {
                    Toast.makeText(this, "The app was not allowed to write to your storage. Hence, it cannot function properly. Please consider granting it this permission", Toast.LENGTH_LONG).show();
                }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        if (requestCode == 768 && resultCode == RESULT_OK) {
            // The picker returns its selection under this key; each AudioFile becomes a VideoPojo
            // with its name and path.
            ArrayList<AudioFile> audioPaths = data.getParcelableArrayListExtra("ResultPickAudio");
            for (AudioFile file : audioPaths) {
                VideoPojo videoPojo = new VideoPojo();
                videoPojo.setName(file.getName());
                videoPojo.setPathUrl(file.getPath());
                // Appends, so repeated picks add to earlier ones instead of replacing them.
                selectedideos.add(videoPojo);
            }

            if (selectedideos == null || selectedideos.isEmpty()) {

            } else {
                // A new adapter over the same shared list is attached after each pick.
                SelectListMyAdapter adapter = new SelectListMyAdapter(this, selectedideos);
                recyclerView.setAdapter(adapter);
            }


            Toast.makeText(this, "Gallery Media selected: " + selectedideos.size(), Toast.LENGTH_LONG).show();

            if (selectedideos == null || selectedideos.isEmpty()) {

            } else {
                // Both buttons are shown only once more than one file is in the list.
                if (selectedideos.size() > 1) {
                    mergeFiles.setVisibility(View.VISIBLE);
                    addVideos.setVisibility(View.VISIBLE);
                }
            }

        }
    }


    /**
     * Looks up the file path in the media DATA column for a content uri; returns null when the
     * query gives no cursor.
     */
    public String getPath(Uri uri) {
        String s = null;
        String[] projection = {MediaStore.Video.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            cursor.moveToFirst();
            s = cursor.getString(column_index);
            cursor.close();
        }
        return s;
    }

    /**
     * Opens a system chooser for any audio type; its result arrives with REQUEST_CODE_GALLERY.
     */
    public void openGallery() {
        Intent intent_upload = new Intent();

        intent_upload.setType("audio/*");
        intent_upload.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent_upload, REQUEST_CODE_GALLERY);
    }


    /**
     * Queues one stream-copy conversion of videoPath into MPEG-TS and starts it. position sets the
     * output name intermediate<position>.ts, which toJoinVideos rebuilds from list indexes 0 to
     * size minus 1.
     */
    private void excuteCommandsTs(String videoPath, int position) {

        File tempFolder = new File(Environment.getExternalStorageDirectory().getPath(), "/TemFilesEasy/");

        // -y overwrites leftovers and -c copy avoids re-encoding. The h264_mp4toannexb filter
        // rewrites any H.264 video into the Annex B form MPEG-TS uses, and -f mpegts forces the
        // container.
        mExecutor.putCommand("-y")
                .putCommand("-i")
                .putCommand(videoPath)
                .putCommand("-c").putCommand("copy").putCommand("-bsf:v")
                .putCommand("h264_mp4toannexb")
                .putCommand("-f")
                .putCommand("mpegts")
                .putCommand(tempFolder.getAbsolutePath() + "/" + "intermediate" + position + ".ts")
                .executeCommandAsync();

    }

    /**
     * Removes the entry at position from the shared list. Later positions shift down by one, which
     * changes which intermediate index each file gets; every row is bound again with its new position.
     */
    public static void removeItems(int position) {
        selectedideos.remove(position);
        recyclerView.getAdapter().notifyDataSetChanged();
        mergeFiles.setVisibility(View.VISIBLE);
        addVideos.setVisibility(View.VISIBLE);
    }


    private void toJoinVideos() {
        // Set before the command starts so the finish callback for this join is recognized as the
        // last step.
        isCompleted = true;
        File tempFolder = new File(Environment.getExternalStorageDirectory().getPath(), "/TemFilesEasy/");
        String conData = "";
        // Example with 2 files: conData becomes <temp>/intermediate0.ts|<temp>/intermediate1.ts,
        // the pipe-separated list that FFmpeg's concat: protocol reads as one stream.
        for (int i = 0; i < selectedideos.size(); i++) {

            if (i != 0) {
                conData += "|" + tempFolder.getAbsolutePath() + "/" + "intermediate" + i + ".ts";
            } else {
                conData = tempFolder.getAbsolutePath() + "/" + "intermediate" + i + ".ts";
            }

        }
        Log.e("data", "con data :: ######################" + conData);


        //out put of concatenated video
        File mergedFolder = new File(Environment.getExternalStorageDirectory().getPath(), "/MergedMp3/");
        // The name dialog also creates this folder, so in the normal flow it already exists.
        if (!mergedFolder.exists()) {
            mergedFolder.mkdirs();
        }

        // Joins the .ts parts byte-wise and copies the audio stream into outputPath without
        // re-encoding.
        mExecutor.putCommand("-y")
                .putCommand("-i")
                .putCommand("concat:" + conData)
                .putCommand("-acodec")
                .putCommand("copy")
                .putCommand(outputPath)

                .executeCommandAsync();
    }


    /**
     * Recursively collects .mp3 files under rootPath, matching the suffix case-sensitively;
     * returns null if any step throws.
     */
    public static ArrayList<AudioPojo> getPlayList(String rootPath) {

        ArrayList<AudioPojo> fileList = new ArrayList<>();

        try {
            File rootFolder = new File(rootPath);
            File[] files = rootFolder.listFiles(); //null if rootPath is not a readable directory; the catch below handles it
            for (File file : files) {
                // A subdirectory's results are added only when its scan succeeds; a failed scan
                // ends the loop and keeps the entries gathered so far.
                if (file.isDirectory()) {
                    if (getPlayList(file.getAbsolutePath()) != null) {
                        fileList.addAll(getPlayList(file.getAbsolutePath()));
                    } else {
                        break;
                    }
                } else if (file.getName().endsWith(".mp3")) {
                    AudioPojo aPojo = new AudioPojo();
                    aPojo.setaName(file.getName());
                    aPojo.setaPath(file.getAbsolutePath());
                    fileList.add(aPojo);
                }
            }
        } catch (Exception e) {
            fileList = null;
        }
        return fileList;
    }


    /**
     * Shows a non-cancelable dialog for the output name. Close cancels the merge before it starts;
     * OK validates the name and starts the first conversion.
     */
    public void fileNameDlg() {
        final Dialog dlg = new Dialog(this);
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlg.setContentView(R.layout.file_name_dlg);
        dlg.setCancelable(false);
        dlg.setCanceledOnTouchOutside(false);
        ImageView close = (ImageView) dlg.findViewById(R.id.imageView1);
        final EditText fileNameEtx = (EditText) dlg.findViewById(R.id.editText1);
        TextView ok = (TextView) dlg.findViewById(R.id.create);

        dlg.show();

        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.dismiss();
                progressDialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Blank or whitespace-only names are rejected, and the dialog stays open.
                if (fileNameEtx.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(MainActivity.this, MainActivity.this.getResources().getString(R.string.filename_empty), Toast.LENGTH_LONG).show();
                    return;
                }
                File directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/MergedMp3");
                if (!directory.exists()) {
                    directory.mkdir();
                }


                // Example: typing song gives <storage>/MergedMp3/song_fast.mp3; the typed text is
                // used untrimmed.
                File outputFile = new File(directory.getAbsoluteFile() + "/"
                        + fileNameEtx.getText() + "_fast.mp3");

                // An existing file is never overwritten from here; the dialog stays open for
                // another name.
                if (outputFile.exists()) {
                    Toast.makeText(MainActivity.this, MainActivity.this.getResources().getString(R.string.file_exit), Toast.LENGTH_LONG).show();
                } else {
                    outputPath = outputFile.getAbsolutePath();
                    dlg.dismiss();
                    // State is reset before the chain starts so counts from an earlier merge do
                    // not carry over.
                    mExecutor.init();
                    isCompleted = false;
                    intCount = 0;
                    excuteCommandsTs(selectedideos.get(0).getPathUrl(), 0);

                }
            }
        });


    }
}
