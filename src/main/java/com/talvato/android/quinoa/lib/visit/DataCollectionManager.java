/*
 * Decides per visit whether data of a kind is collected by drawing a random number against a
 * configured percentage. The percentage comes from ConfigLoader's DATA_COLLECTION section under
 * the kind's name, so the visit passed in takes no part in the choice.
 */
package com.talvato.android.quinoa.lib.visit;

import com.talvato.android.quinoa.lib.configuration.ConfigLoader;
import com.talvato.android.quinoa.lib.configuration.DataCollectionConfigType;
import com.talvato.android.quinoa.lib.configuration.GeneralConfigType;
import com.talvato.android.quinoa.lib.placedetermination.personalizedplace.LocationForPersonalizedPlaceChecker;
import com.talvato.android.quinoa.lib.placedetermination.personalizedplace.PersonalizedPlacesManager;

import java.util.Random;

/**
 * Samples visits for data collection: the DATA_COLLECTION section gives, under each kind's name,
 * the percentage of visits collected (all of them by default).
 */
public class DataCollectionManager {

    /**
     * Used when there is no config or no value for the kind, so every visit is collected.
     */
    private static final int DEFAULT_COLLECT_PERCENT = 100;

    private final ConfigLoader configLoader;
    private final Random random;

    public DataCollectionManager(PersonalizedPlacesManager personalizedPlacesManager,
                                 LocationForPersonalizedPlaceChecker locationForPersonalizedPlaceChecker,
                                 ConfigLoader configLoader,
                                 Random random) {
        this.configLoader = configLoader;
        this.random = random;
    }

    public DataCollectionStatus shouldCollectData(Visit visit, DataCollectionConfigType type) {
        int percent = configLoader.getGeneralConfigValue(GeneralConfigType.DATA_COLLECTION, type.toString(), DEFAULT_COLLECT_PERCENT);
        // nextInt(100) gives 0 to 99, so percent 30 collects on draws 0 to 29, about 30 in 100
        // visits; 0 or less never collects and 100 or more always does.
        return random.nextInt(100) < percent ? DataCollectionStatus.COLLECT : DataCollectionStatus.SKIP_ON_DEPARTURE;
    }
}
