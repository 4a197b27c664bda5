/*
 * Shows a hotel's introduction from an Info object passed in the launching intent under "info":
 * its services laid out three per row, a room-count line and the description text. onCreate reads
 * the extra, then builds one inflated row for each group of three services through
 * getEquipmentView and appends it to the equipment container. When there are no services, the
 * parent of that container is hidden, which removes the whole section. If the Info extra is
 * absent, the views keep whatever the layout gives them.
 */
package com.baidu.travel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.activity.BaseActivity;
import com.baidu.travel.model.ForeignHotelDetail.Info;

public class HotelIntroductionActivity extends BaseActivity implements View.OnClickListener{
    private Info mInfo = null;
    private TextView roomCountText;
    private TextView introductionText;
    private LinearLayout equipmentContainer;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Nothing below runs unless setupContentView returns true, so the view fields stay null
        // otherwise.
        if (setupContentView(R.layout.activity_hotel_introduction)) {
            initializeView();
            Intent intent = getIntent();
            if(intent != null){
                mInfo = (Info) intent.getSerializableExtra("info");
            }
            if(mInfo != null){
                if(mInfo.services != null){
                    int size = mInfo.services.size();
                    // Steps through the services three at a time; with 7 services, rows start at i
                    // = 0, 3 and 6, and the last row gets only service_1 with the other two slots
                    // passed as null.
                    for(int i = 0; i < size; i += 3){
                        String service_1 = mInfo.services.get(i);
                        String service_2 = (i + 1) < size ? mInfo.services.get(i+1) : null;
                        String service_3 = (i + 2) < size ? mInfo.services.get(i+2) : null;
                        equipmentContainer.addView(getEquipmentView(service_1, service_2, service_3));
                    }
                }
                // A null list and an empty list are handled alike here.
                if(mInfo.services == null || mInfo.services.size() == 0){
                    ((View)equipmentContainer.getParent()).setVisibility(View.GONE);
                }
                // A zero or negative count hides the label entirely.
                if(mInfo.room_count > 0){
                    roomCountText.setVisibility(View.VISIBLE);
                    roomCountText.setText("房间数: " + mInfo.room_count + "间");
                }else{
                    roomCountText.setVisibility(View.GONE);
                }
                
                introductionText.setText(mInfo.desc);
            }
        }
    }
    
    private void initializeView(){
        findViewById(R.id.back_button).setOnClickListener(this);
        equipmentContainer = (LinearLayout) findViewById(R.id.equipment_container);
        roomCountText = (TextView) findViewById(R.id.room_count_text);
        introductionText = (TextView) findViewById(R.id.introduction_text);
    }
    
    /**
     * Inflates against equipmentContainer without attaching, so the row gets that parent's layout
     * params and the caller adds it. A null second or third service makes its view INVISIBLE
     * rather than GONE, so it still holds its slot and a short last row lines up with full ones.
     */
    private View getEquipmentView(String service_1, String service_2, String service_3){
        View view = LayoutInflater.from(this).inflate(R.layout.hotel_equipment, equipmentContainer, false);
        ((TextView)view.findViewById(R.id.service_1)).setText(service_1);
        TextView service_2_view = (TextView) view.findViewById(R.id.service_2);
        if(service_2 != null){
            service_2_view.setText(service_2);
        } else {
            service_2_view.setVisibility(View.INVISIBLE);
        }
        TextView service_3_view = (TextView) view.findViewById(R.id.service_3);
        if(service_3 != null){
            service_3_view.setText(service_3);
        }else {
            service_3_view.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back_button:
            finish();
            break;
        }
    }
}
