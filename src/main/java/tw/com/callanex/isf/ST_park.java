/*
 * Shows one station's parking-space counts for cars, motorcycles and bikes from the local
 * database, with fee dialogs for cars and motorcycles and a fixed dialog for bikes. onCreate does
 * all the work in one pass. It reads the station id and name from the launching intent, queries
 * StationInfo for the counts and ParkPrice for the fee text, and closes the database. Then it
 * wires the buttons, the count rows and the info icons. Tapping a count row opens ST_gmap with the
 * station extras, unless every count is zero.
 */
package tw.com.callanex.isf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import tw.com.callanex.is.androideng.R;

public class ST_park extends Activity {

    private TextView carText;
    private TextView motorcycleText;
    private TextView bikeText;
    private DatabaseHelper dbHelper;
    private ImageView backButton;
    private ImageView homeButton;
    private Button nameButton;

    private ImageView carPriceInfoIcon;

    /**
     * Each dialog is built once in onCreate and shown again on every icon tap. The positive button
     * dismisses the dialog by default, so its listener needs no code.
     */
    private AlertDialog createPriceDialog(String title, String message) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setPositiveButton("關閉", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        return dialog.create();
    }

    private ImageView motorcyclePriceInfoIcon;
    private ImageView freeInfoIcon;

    private void onBackClick(View v) {
        finish();
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP makes the main screen drop any activities stacked above an existing
     * instance of it in the task, instead of adding another copy.
     */
    private void onHomeClick(View v) {
        finish();
        Intent intent2 = new Intent();
        intent2.setClass(ST_park.this,
                tw.com.callanex.isf.NewMainActivity.class);
        intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent2);
    }

    /**
     * The car, motorcycle and bike variants send identical extras, so the map screen receives no
     * vehicle type.
     */
    private void openMapFromCar(CharSequence Stationid, CharSequence StationName, View v) {
        Intent intent = new Intent(this, ST_gmap.class);
        intent.putExtra("Stationid", Stationid.toString());
        intent.putExtra("StationName", StationName.toString());
        intent.putExtra("Exit", "park");
        startActivity(intent);
    }

    private void openMapFromMotorcycle(CharSequence Stationid, CharSequence StationName, View v) {
        Intent intent = new Intent(this, ST_gmap.class);
        intent.putExtra("Stationid", Stationid.toString());
        intent.putExtra("StationName", StationName.toString());
        intent.putExtra("Exit", "park");
        startActivity(intent);
    }

    private void openMapFromBike(CharSequence Stationid, CharSequence StationName, View v) {
        Intent intent = new Intent(this, ST_gmap.class);
        intent.putExtra("Stationid", Stationid.toString());
        intent.putExtra("StationName", StationName.toString());
        intent.putExtra("Exit", "park");
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_st_park);

        // The caller must supply both the Stationid and the StationName extras. A missing bundle
        // or key fails with a NullPointerException here or in the toString calls below.
        Bundle extras = getIntent().getExtras();
        final CharSequence Stationid = extras.getCharSequence("Stationid");
        final CharSequence StationName = extras.getCharSequence("StationName");

        // The empty defaults mean that no fee row was found. The icon checks further down hide an
        // icon whose fee text stays empty.
        String carParkInfo = "", motorParkInfo = "";
        boolean isHideParkingText = false;
        this.setTitle("車站資訊");
        nameButton = findViewById(R.id.button1);
        nameButton.setText(StationName.toString());
        backButton = findViewById(R.id.imageButton1);
        homeButton = findViewById(R.id.imageButton2);
        carText = findViewById(R.id.ItemContent1);
        motorcycleText = findViewById(R.id.ItemContent2);
        bikeText = findViewById(R.id.ItemContent3);
        dbHelper = new DatabaseHelper(this);
        dbHelper.openMainDb();
        SQLiteDatabase db = dbHelper.database;
        // If several StationInfo rows share the SN, each pass overwrites the texts and the last
        // row wins. With no row, the texts keep their layout values and the flag stays false.
        Cursor cursor = db.query("StationInfo",
                new String[] { "Car", "Motorcycle", "Bike" },
                "SN=?", new String[] { Stationid.toString() }, null, null, null );
        while( cursor.moveToNext() ) {
            // A count from 1 to 3 gets the extra suffix in parentheses, so 2 shows as "2格(身障車位)".
            // A count of 0 or 12 shows as "0格" or "12格". The motorcycle count follows the same
            // rule.
            if(cursor.getInt(0)<=3&&cursor.getInt(0)>0) {
                carText.setText(cursor.getString(0).trim() + "格(身障車位)");
            }else{
                carText.setText(cursor.getString(0).trim() + "格");
            }
            if(cursor.getInt(1)<=3&&cursor.getInt(1)>0) {
                motorcycleText.setText(cursor.getString(1).trim() + "格(身障車位)");
            }else{
                motorcycleText.setText(cursor.getString(1).trim() + "格");
            }
            bikeText.setText(cursor.getString(2).trim() + "格");

            // The comparison is on trimmed text, so only a row whose three values are exactly "0"
            // sets the flag that keeps the rows from opening the map.
            if( cursor.getString(0).trim().equals("0") &&
                    cursor.getString(1).trim().equals("0") &&
                    cursor.getString(2).trim().equals("0")) {
                isHideParkingText = true;
            }
        }
        cursor.close();

        // Only rows of the fixed type literal for this SID are read. A row whose machinetype
        // matches the car label fills carParkInfo, and the motorcycle label fills motorParkInfo.
        // Other types are ignored, and a later matching row replaces an earlier one.
        Cursor cursor2 = db.query("ParkPrice",
                new String[] { "machinetype", "price" },
                "SID=? AND type = '轉乘臨停'", new String[] { Stationid.toString() }, null, null, null );
        while( cursor2.moveToNext() ) {
            if( cursor2.getString(0).trim().equals("小汽車") ) {
                carParkInfo = cursor2.getString(1).trim();
            }
            if( cursor2.getString(0).trim().equals("機車") ) {
                motorParkInfo = cursor2.getString(1).trim();
            }
        }

        // Line breaks are stored as HTML tags, and both the upper- and lower-case forms become
        // newlines. For example, "A<br>B" shows as two lines, while a mixed form such as "<Br>" is
        // left as it is.
        String carParkInfoStripped = carParkInfo.replaceAll("<BR>", "\n").replaceAll("<br>", "\n");
        String motorParkInfoStripped = motorParkInfo.replaceAll("<BR>", "\n").replaceAll("<br>", "\n");
        cursor2.close();
        dbHelper.closeMainDb();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick(v);
            }
        });

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onHomeClick(v);
            }
        });
        // The same flag gates all three row listeners, so when every count is zero none of the
        // rows responds to taps.
        if ( !isHideParkingText ) {
            carText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openMapFromCar(Stationid, StationName, v);
                }
            });
        }
        if ( !isHideParkingText ) {
            motorcycleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openMapFromMotorcycle(Stationid, StationName, v);
                }
            });
        }
        if ( !isHideParkingText ) {
            bikeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openMapFromBike(Stationid, StationName, v);
                }
            });
        }
        final AlertDialog builder2 = createPriceDialog("停車場費率", carParkInfoStripped);
        carPriceInfoIcon = findViewById(R.id.ItemImage2);
        // This compares against the exact text set above, so "0格" hides the icon but a count
        // carrying the suffix never matches. An empty fee string also hides it. INVISIBLE keeps
        // the icon's place in the layout.
        if( carText.getText().toString().equals("0格") ||
            carParkInfoStripped.trim().equals("") ) {
            carPriceInfoIcon.setVisibility(View.INVISIBLE);
        }
        carPriceInfoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder2.show();
            }
        });

        final AlertDialog builder3 = createPriceDialog("停車場費率", motorParkInfoStripped);
        motorcyclePriceInfoIcon = findViewById(R.id.ItemImage4);
        if( motorcycleText.getText().toString().equals("0格") ||
            motorParkInfoStripped.trim().equals("") ) {
            motorcyclePriceInfoIcon.setVisibility(View.INVISIBLE);
        }
        motorcyclePriceInfoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder3.show();
            }
        });

        // The bike icon has no visibility check and always shows the same fixed message.
        final AlertDialog builder4 = createPriceDialog("停車場費率", "免費\n");
        freeInfoIcon = findViewById(R.id.ItemImage6);
        freeInfoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder4.show();
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

}
