/*
 * Binds twenty-eight model classes to one DBFlow database, gives each a table-name lookup and an
 * adapter, and lists the schema migrations that lead to version 9. The constructor does all of the
 * setup. First it records this definition in the shared DatabaseHolder for every model class. Then
 * it fills the inherited mModels, mModelTableNames and mModelAdapters collections, and finally
 * mMigrationMap. The overridden getters return fixed settings: the name, version 9, foreign keys
 * on, and backup and consistency checks off. Adding a table means touching both registration
 * blocks in step, and raising the schema means changing getDatabaseVersion together with a new
 * migration key.
 */
package com.raizlabs.android.dbflow.config;

import com.calretia.pass.data.migrations.version2.ActivityGeofenceRadiusMigration;
import com.calretia.pass.data.migrations.version3.ActivityDateFieldsMigration;
import com.calretia.pass.data.migrations.version4.ActionItemPriorityMigration;
import com.calretia.pass.data.migrations.version5.SHVenueTableMigration;
import com.calretia.pass.data.migrations.version6.ActivityMigration;
import com.calretia.pass.data.migrations.version6.MediaAccessoryListTableMigration;
import com.calretia.pass.data.migrations.version6.MediaAccessoryTableMigration;
import com.calretia.pass.data.migrations.version7.ActionItemMigration;
import com.calretia.pass.data.migrations.version8.ActivityFeedStatusTableMigration;
import com.calretia.pass.data.migrations.version8.ActivityRecordTableMigration;
import com.calretia.pass.data.migrations.version8.FeatureTableMigration;
import com.calretia.pass.data.migrations.version8.ManifestMessageTableMigration;
import com.calretia.pass.data.migrations.version8.ManifestTableMigration;
import com.calretia.pass.data.migrations.version8.ScannableTableMigration;
import com.calretia.pass.data.migrations.version9.FeedItemTableMigration;
import com.calretia.pass.data.migrations.version9.RewardCategoryTableMigration;
import com.calretia.pass.data.models.ActionItem;
import com.calretia.pass.data.models.ActionItem$Adapter;
import com.calretia.pass.data.models.ActionItemList;
import com.calretia.pass.data.models.ActionItemList$Adapter;
import com.calretia.pass.data.models.Activity;
import com.calretia.pass.data.models.Activity$Adapter;
import com.calretia.pass.data.models.ActivityFeedStatus;
import com.calretia.pass.data.models.ActivityFeedStatus$Adapter;
import com.calretia.pass.data.models.ActivityRecord;
import com.calretia.pass.data.models.ActivityRecord$Adapter;
import com.calretia.pass.data.models.BubblePop;
import com.calretia.pass.data.models.BubblePop$Adapter;
import com.calretia.pass.data.models.CodeRedemption;
import com.calretia.pass.data.models.CodeRedemption$Adapter;
import com.calretia.pass.data.models.CodeType;
import com.calretia.pass.data.models.CodeType$Adapter;
import com.calretia.pass.data.models.ContentRefresh;
import com.calretia.pass.data.models.ContentRefresh$Adapter;
import com.calretia.pass.data.models.FacebookFriend;
import com.calretia.pass.data.models.FacebookFriend$Adapter;
import com.calretia.pass.data.models.Feature;
import com.calretia.pass.data.models.Feature$Adapter;
import com.calretia.pass.data.models.FeedItem;
import com.calretia.pass.data.models.FeedItem$Adapter;
import com.calretia.pass.data.models.Friend;
import com.calretia.pass.data.models.Friend$Adapter;
import com.calretia.pass.data.models.FriendshipLevel;
import com.calretia.pass.data.models.FriendshipLevel$Adapter;
import com.calretia.pass.data.models.GeoFence;
import com.calretia.pass.data.models.GeoFence$Adapter;
import com.calretia.pass.data.models.Hangout;
import com.calretia.pass.data.models.Hangout$Adapter;
import com.calretia.pass.data.models.LocalData;
import com.calretia.pass.data.models.LocalData$Adapter;
import com.calretia.pass.data.models.Manifest;
import com.calretia.pass.data.models.Manifest$Adapter;
import com.calretia.pass.data.models.ManifestMessage;
import com.calretia.pass.data.models.ManifestMessage$Adapter;
import com.calretia.pass.data.models.MediaAccessory;
import com.calretia.pass.data.models.MediaAccessory$Adapter;
import com.calretia.pass.data.models.MediaAccessoryList;
import com.calretia.pass.data.models.MediaAccessoryList$Adapter;
import com.calretia.pass.data.models.MediaAsset;
import com.calretia.pass.data.models.MediaAsset$Adapter;
import com.calretia.pass.data.models.PepsiLocation;
import com.calretia.pass.data.models.PepsiLocation$Adapter;
import com.calretia.pass.data.models.Reward;
import com.calretia.pass.data.models.Reward$Adapter;
import com.calretia.pass.data.models.RewardCategory;
import com.calretia.pass.data.models.RewardCategory$Adapter;
import com.calretia.pass.data.models.Scannable;
import com.calretia.pass.data.models.Scannable$Adapter;
import com.calretia.pass.data.models.User;
import com.calretia.pass.data.models.User$Adapter;
import com.calretia.pass.geofence.SHGeofenceVenue;
import com.calretia.pass.geofence.SHGeofenceVenue$Adapter;
import com.raizlabs.android.dbflow.sql.migration.Migration;

import java.util.ArrayList;

/**
 * Subclasses BaseDatabaseDefinition and fills its protected collections. No method here changes
 * them after construction, so the table set and migration map are fixed once the constructor
 * returns.
 */
public final class PepsiPassDB$Database extends BaseDatabaseDefinition {
    /**
     * The holder must be non-null, because the first statement calls a method on it. The two
     * registration blocks below name the same twenty-eight classes in the same order, so keep them
     * in step when a model is added or removed.
     */
    public PepsiPassDB$Database(DatabaseHolder holder) {
        // Each call binds one model class to this definition inside the shared holder. The holder
        // receives this same object for all twenty-eight classes, so any of them leads back to
        // this one database.
        holder.putDatabaseForTable(Reward.class, this);
        holder.putDatabaseForTable(GeoFence.class, this);
        holder.putDatabaseForTable(Hangout.class, this);
        holder.putDatabaseForTable(Activity.class, this);
        holder.putDatabaseForTable(Manifest.class, this);
        holder.putDatabaseForTable(RewardCategory.class, this);
        holder.putDatabaseForTable(LocalData.class, this);
        holder.putDatabaseForTable(FriendshipLevel.class, this);
        holder.putDatabaseForTable(PepsiLocation.class, this);
        holder.putDatabaseForTable(Scannable.class, this);
        holder.putDatabaseForTable(Friend.class, this);
        holder.putDatabaseForTable(CodeType.class, this);
        holder.putDatabaseForTable(ActionItemList.class, this);
        holder.putDatabaseForTable(ContentRefresh.class, this);
        holder.putDatabaseForTable(ActionItem.class, this);
        holder.putDatabaseForTable(MediaAsset.class, this);
        holder.putDatabaseForTable(ManifestMessage.class, this);
        holder.putDatabaseForTable(ActivityRecord.class, this);
        // This class comes from the geofence package rather than the data models package, but it
        // is registered exactly like the others.
        holder.putDatabaseForTable(SHGeofenceVenue.class, this);
        holder.putDatabaseForTable(MediaAccessory.class, this);
        holder.putDatabaseForTable(CodeRedemption.class, this);
        holder.putDatabaseForTable(User.class, this);
        holder.putDatabaseForTable(Feature.class, this);
        holder.putDatabaseForTable(MediaAccessoryList.class, this);
        holder.putDatabaseForTable(FacebookFriend.class, this);
        holder.putDatabaseForTable(BubblePop.class, this);
        holder.putDatabaseForTable(ActivityFeedStatus.class, this);
        holder.putDatabaseForTable(FeedItem.class, this);
        // Each model gets three entries: membership in mModels, a reverse lookup from its
        // table-name string to the class, and an adapter instance. The name strings match the
        // simple class names exactly, so "Reward" maps to Reward.class, and code that knows only
        // the table name can reach the class and then its adapter.
        this.mModels.add(Reward.class);
        this.mModelTableNames.put("Reward", Reward.class);
        // One adapter object is created per class here and kept for the life of this definition.
        // Every later lookup by class returns that same instance.
        this.mModelAdapters.put(Reward.class, new Reward$Adapter());
        this.mModels.add(GeoFence.class);
        this.mModelTableNames.put("GeoFence", GeoFence.class);
        this.mModelAdapters.put(GeoFence.class, new GeoFence$Adapter());
        this.mModels.add(Hangout.class);
        this.mModelTableNames.put("Hangout", Hangout.class);
        this.mModelAdapters.put(Hangout.class, new Hangout$Adapter());
        this.mModels.add(Activity.class);
        this.mModelTableNames.put("Activity", Activity.class);
        this.mModelAdapters.put(Activity.class, new Activity$Adapter());
        this.mModels.add(Manifest.class);
        this.mModelTableNames.put("Manifest", Manifest.class);
        this.mModelAdapters.put(Manifest.class, new Manifest$Adapter());
        this.mModels.add(RewardCategory.class);
        this.mModelTableNames.put("RewardCategory", RewardCategory.class);
        this.mModelAdapters.put(RewardCategory.class, new RewardCategory$Adapter());
        this.mModels.add(LocalData.class);
        this.mModelTableNames.put("LocalData", LocalData.class);
        this.mModelAdapters.put(LocalData.class, new LocalData$Adapter());
        this.mModels.add(FriendshipLevel.class);
        this.mModelTableNames.put("FriendshipLevel", FriendshipLevel.class);
        this.mModelAdapters.put(FriendshipLevel.class, new FriendshipLevel$Adapter());
        this.mModels.add(PepsiLocation.class);
        this.mModelTableNames.put("PepsiLocation", PepsiLocation.class);
        this.mModelAdapters.put(PepsiLocation.class, new PepsiLocation$Adapter());
        this.mModels.add(Scannable.class);
        this.mModelTableNames.put("Scannable", Scannable.class);
        this.mModelAdapters.put(Scannable.class, new Scannable$Adapter());
        this.mModels.add(Friend.class);
        this.mModelTableNames.put("Friend", Friend.class);
        this.mModelAdapters.put(Friend.class, new Friend$Adapter());
        this.mModels.add(CodeType.class);
        this.mModelTableNames.put("CodeType", CodeType.class);
        this.mModelAdapters.put(CodeType.class, new CodeType$Adapter());
        this.mModels.add(ActionItemList.class);
        this.mModelTableNames.put("ActionItemList", ActionItemList.class);
        this.mModelAdapters.put(ActionItemList.class, new ActionItemList$Adapter());
        this.mModels.add(ContentRefresh.class);
        this.mModelTableNames.put("ContentRefresh", ContentRefresh.class);
        this.mModelAdapters.put(ContentRefresh.class, new ContentRefresh$Adapter());
        this.mModels.add(ActionItem.class);
        this.mModelTableNames.put("ActionItem", ActionItem.class);
        this.mModelAdapters.put(ActionItem.class, new ActionItem$Adapter());
        this.mModels.add(MediaAsset.class);
        this.mModelTableNames.put("MediaAsset", MediaAsset.class);
        this.mModelAdapters.put(MediaAsset.class, new MediaAsset$Adapter());
        this.mModels.add(ManifestMessage.class);
        this.mModelTableNames.put("ManifestMessage", ManifestMessage.class);
        this.mModelAdapters.put(ManifestMessage.class, new ManifestMessage$Adapter());
        this.mModels.add(ActivityRecord.class);
        this.mModelTableNames.put("ActivityRecord", ActivityRecord.class);
        this.mModelAdapters.put(ActivityRecord.class, new ActivityRecord$Adapter());
        // The table-name key copies the class's simple name, as every other entry does, even
        // though the class lives outside the data models package.
        this.mModels.add(SHGeofenceVenue.class);
        this.mModelTableNames.put("SHGeofenceVenue", SHGeofenceVenue.class);
        this.mModelAdapters.put(SHGeofenceVenue.class, new SHGeofenceVenue$Adapter());
        this.mModels.add(MediaAccessory.class);
        this.mModelTableNames.put("MediaAccessory", MediaAccessory.class);
        this.mModelAdapters.put(MediaAccessory.class, new MediaAccessory$Adapter());
        this.mModels.add(CodeRedemption.class);
        this.mModelTableNames.put("CodeRedemption", CodeRedemption.class);
        this.mModelAdapters.put(CodeRedemption.class, new CodeRedemption$Adapter());
        this.mModels.add(User.class);
        this.mModelTableNames.put("User", User.class);
        this.mModelAdapters.put(User.class, new User$Adapter());
        this.mModels.add(Feature.class);
        this.mModelTableNames.put("Feature", Feature.class);
        this.mModelAdapters.put(Feature.class, new Feature$Adapter());
        this.mModels.add(MediaAccessoryList.class);
        this.mModelTableNames.put("MediaAccessoryList", MediaAccessoryList.class);
        this.mModelAdapters.put(MediaAccessoryList.class, new MediaAccessoryList$Adapter());
        this.mModels.add(FacebookFriend.class);
        this.mModelTableNames.put("FacebookFriend", FacebookFriend.class);
        this.mModelAdapters.put(FacebookFriend.class, new FacebookFriend$Adapter());
        this.mModels.add(BubblePop.class);
        this.mModelTableNames.put("BubblePop", BubblePop.class);
        this.mModelAdapters.put(BubblePop.class, new BubblePop$Adapter());
        this.mModels.add(ActivityFeedStatus.class);
        this.mModelTableNames.put("ActivityFeedStatus", ActivityFeedStatus.class);
        this.mModelAdapters.put(ActivityFeedStatus.class, new ActivityFeedStatus$Adapter());
        // This is the last of the twenty-eight triples. A model added to the holder block above
        // but not here would have no entry in mModels, no name lookup and no adapter in this
        // definition.
        this.mModels.add(FeedItem.class);
        this.mModelTableNames.put("FeedItem", FeedItem.class);
        this.mModelAdapters.put(FeedItem.class, new FeedItem$Adapter());
        // Migrations are keyed by the schema version they upgrade to. On upgrade, every key above
        // the old version and up to getDatabaseVersion() runs in ascending order. Within one key,
        // the list runs in the order it was filled. For example, going from 3 to 7 runs the lists
        // for 4, 5, 6 and 7.
        ArrayList<Migration> migrations = new ArrayList<>();
        // The list is put into the map before anything is added to it. The map holds the same list
        // object, so the add that follows still shows up under key 2.
        this.mMigrationMap.put(2, migrations);
        migrations.add(new ActivityGeofenceRadiusMigration());
        ArrayList<Migration> migrations2 = new ArrayList<>();
        this.mMigrationMap.put(3, migrations2);
        migrations2.add(new ActivityDateFieldsMigration());
        ArrayList<Migration> migrations3 = new ArrayList<>();
        this.mMigrationMap.put(4, migrations3);
        migrations3.add(new ActionItemPriorityMigration());
        // The variable suffixes do not track the keys: migrationsV5 serves key 5, while
        // migrations4 serves key 6 and migrations7 serves key 9. Go by the put call, not by the
        // variable name.
        ArrayList<Migration> migrationsV5 = new ArrayList<>();
        this.mMigrationMap.put(5, migrationsV5);
        migrationsV5.add(new SHVenueTableMigration());
        ArrayList<Migration> migrations4 = new ArrayList<>();
        // Key 6 holds three migrations, and they run in the order they are added:
        // ActivityMigration first, then MediaAccessoryTableMigration, then
        // MediaAccessoryListTableMigration.
        this.mMigrationMap.put(6, migrations4);
        migrations4.add(new ActivityMigration());
        migrations4.add(new MediaAccessoryTableMigration());
        migrations4.add(new MediaAccessoryListTableMigration());
        ArrayList<Migration> migrations5 = new ArrayList<>();
        this.mMigrationMap.put(7, migrations5);
        migrations5.add(new ActionItemMigration());
        ArrayList<Migration> migrations6 = new ArrayList<>();
        // Key 8 holds six migrations that run in the order listed. Reordering these lines changes
        // the order of their schema changes during an upgrade to 8.
        this.mMigrationMap.put(8, migrations6);
        migrations6.add(new ActivityFeedStatusTableMigration());
        migrations6.add(new ManifestMessageTableMigration());
        migrations6.add(new ManifestTableMigration());
        migrations6.add(new ScannableTableMigration());
        migrations6.add(new FeatureTableMigration());
        migrations6.add(new ActivityRecordTableMigration());
        ArrayList<Migration> migrations7 = new ArrayList<>();
        this.mMigrationMap.put(9, migrations7);
        migrations7.add(new FeedItemTableMigration());
        // This name is fully qualified because the version8 package also has a class named
        // ActivityFeedStatusTableMigration, and that one is imported above. An upgrade from below
        // 8 runs both: the version8 class in key 8's list, then this one in key 9's list.
        migrations7.add(new com.calretia.pass.data.migrations.version9.ActivityFeedStatusTableMigration());
        // RewardCategoryTableMigration runs last in key 9, after FeedItemTableMigration and the
        // version9 ActivityFeedStatusTableMigration.
        migrations7.add(new RewardCategoryTableMigration());
    }

    /**
     * Returning true asks DBFlow to turn on SQLite foreign-key enforcement for this database, so
     * SQLite checks the references declared between these tables.
     */
    @Override
    public boolean isForeignKeysSupported() {
        return true;
    }

    /**
     * Returning false tells DBFlow not to keep a backup copy of this database.
     */
    @Override
    public boolean backupEnabled() {
        return false;
    }

    /**
     * Returning false tells DBFlow to skip its integrity check of this database.
     */
    @Override
    public boolean areConsistencyChecksEnabled() {
        return false;
    }

    /**
     * This value must equal the highest key in mMigrationMap, which is 9 here. Under the upgrade
     * rule above, a key of 10 added without raising this number would never run. With the current
     * value, a fresh upgrade from version 1 walks all eight keys from 2 through 9.
     */
    @Override
    public int getDatabaseVersion() {
        return 9;
    }

    /**
     * DBFlow opens the database under this name. Changing it would open a database under a new
     * name instead of upgrading the existing one.
     */
    @Override
    public String getDatabaseName() {
        return "PepsiPassDB";
    }
}
