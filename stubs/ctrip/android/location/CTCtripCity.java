// Stand-in for the host travel app's located city (not available outside the host).
package ctrip.android.location;

import java.util.ArrayList;

public class CTCtripCity {

    public ArrayList<CityEntity> CityEntities = new ArrayList<CityEntity>();

    public static class CityEntity {
        public String CityName;
    }
}
