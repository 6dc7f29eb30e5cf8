/*
 * Lists the redeem options kept under the "rstore" database node and opens Redeem for the one
 * tapped. In onCreate, a child listener appends each option's full map to options and its "type"
 * to the adapter, so both stay in step by position. The tap handler copies the chosen map's fields
 * into string extras. onDestroy detaches the listener so later database events no longer reach
 * this activity.
 */
package com.evnevia.dailycash;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.GenericTypeIndicator;

import java.util.ArrayList;
import java.util.HashMap;

public class rstore extends AppCompatActivity {

    /**
     * Kept parallel to typesAdapter: entry i holds the full map whose type is shown in row i.
     */
    private final ArrayList<HashMap<String, Object>> options = new ArrayList<>();
    private ArrayAdapter<String> typesAdapter;
    private final DatabaseReference storeRef = FirebaseDatabase.getInstance().getReference("rstore");
    private ChildEventListener storeListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rstore);
        ListView optionList = findViewById(R.id.listview1);
        typesAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        optionList.setAdapter(typesAdapter);

        // Redeem reads each of these extras under the same name
        optionList.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(getApplicationContext(), Redeem.class);
            for (String key : new String[]{"type", "description", "hint", "minimum", "maximum", "notice", "adress"}) {
                // String.valueOf turns a missing field into the text "null" and a numeric field,
                // such as a Long maximum, into its digits.
                intent.putExtra(key, String.valueOf(options.get(position).get(key)));
            }
            startActivity(intent);
        });

        // The returned listener is kept so that onDestroy removes this same instance.
        storeListener = storeRef.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot snapshot, String previousChildName) {
                // Fires once for each existing child when attached, then once for each new one.
                // With no ordering set, children arrive in key order.
                HashMap<String, Object> option = snapshot.getValue(new GenericTypeIndicator<HashMap<String, Object>>() {
                });
                options.add(option);
                typesAdapter.add(String.valueOf(option.get("type")));
            }

            @Override
            public void onChildChanged(DataSnapshot snapshot, String previousChildName) {
            }

            @Override
            public void onChildRemoved(DataSnapshot snapshot) {
            }

            @Override
            public void onChildMoved(DataSnapshot snapshot, String previousChildName) {
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        storeRef.removeEventListener(storeListener);
        super.onDestroy();
    }
}
