/*
 * Shows every file in the MergedMp3 folder on external storage as a list of rows. A background
 * task lists the folder into videoList. Then, on the UI thread, it hides the progress bar and
 * either shows a toast for an empty folder or attaches a MyAdapter over the list. The back button
 * is consumed with no action.
 */
package org.raltavia.merger.thiya;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

public class OutPutActivity extends AppCompatActivity {

    ProgressBar progressBar;
    RecyclerView recyclerView;
    ArrayList<VideoPojo> videoList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_out_put_join);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        recyclerView = (RecyclerView)findViewById(R.id.recylerView);


        recyclerView.setLayoutManager(new LinearLayoutManager(this));


        LoadVideos loadVideos = new LoadVideos();
        // On Honeycomb and later the task runs on the thread pool executor rather than the default
        // serial one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            loadVideos.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            loadVideos.execute();

    }

    /**
     * Back presses do nothing, so this screen stays open on back.
     */
    @Override
    public void onBackPressed() {

    }

    public class LoadVideos extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The list stays hidden until loading ends.
            progressBar.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressBar.setVisibility(View.GONE);
            if(videoList==null||videoList.isEmpty())
            {
                Toast.makeText(OutPutActivity.this, "No saved mp3!", Toast.LENGTH_LONG).show();
            }else
            {
                recyclerView.setVisibility(View.VISIBLE);
                MyAdapter adapter = new MyAdapter(OutPutActivity.this,videoList);
                recyclerView.setAdapter(adapter);
                Toast.makeText(OutPutActivity.this, "Mp3 Saved to SDcard : MergedMp3 ", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Runs off the UI thread; onPostExecute reads the result after this returns.
            videoList = getData();
            return null;
        }
    }

    /**
     * Every entry in the folder becomes a row, with no filter on extension; a missing or
     * unreadable folder gives an empty list, never null.
     */
    private ArrayList<VideoPojo> getData(){
        ArrayList<VideoPojo> videos = new ArrayList<>();

        File mergedFolder = new File(Environment.getExternalStorageDirectory().getPath(), "/MergedMp3/");
        if (mergedFolder.exists()) {

            File file[] = mergedFolder.listFiles();
            if (file != null) {
                for (int i = 0; i < file.length; i++) {
                    File source = file[i];

                    VideoPojo s = new VideoPojo();
                    s.setName(source.getName());

                    // Both a file uri for sharing and an absolute path for playback are stored.
                    s.setPathUri(Uri.fromFile(source));
                    s.setPathUrl(source.getAbsolutePath());
                    videos.add(s);
                }
            }

        }


        return videos;
    }

}
