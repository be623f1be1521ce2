/*
 * Hosts the camera screen: it takes a ScannerConfig from the launching intent, hands it to a
 * Camera2BasicFragment as the argument "config", and later returns a PluginInterface result to the
 * caller through finishProcess, which sets RESULT_OK and closes the activity.
 */
package id.calsatia.rn.identity.activities.camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import id.calsatia.rn.identity.R;
import id.calsatia.rn.identity.plugins.PluginInterface;
import id.calsatia.rn.identity.plugins.ScannerConfig;

public class CameraActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ScannerConfig config = (ScannerConfig)this.getIntent().getSerializableExtra("config");

        setContentView(R.layout.activity_camera);

        // On recreation the fragment manager restores the existing fragment, so adding one again
        // here would stack a duplicate.
        if(null == savedInstanceState) {
            Camera2BasicFragment fragment = Camera2BasicFragment.newInstance();
            Bundle bundle = new Bundle();
            bundle.putSerializable("config", config);
            fragment.setArguments(bundle);

            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, fragment)
                    .commit();
        }
    }

    public void finishProcess(PluginInterface pluginInterface) {
        Intent intent = new Intent();
        intent.putExtra("returnedClass", pluginInterface);
        setResult(Activity.RESULT_OK,intent);
        finish();
    }
}
