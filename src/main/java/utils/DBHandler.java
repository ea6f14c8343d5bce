/*
 * Stores guidebook destinations and their walks in a local SQLite database and turns rows into
 * DestinationDetail and WalkDetail objects. The helper creates both tables the first time the
 * database file is opened and seeds them with two destinations (did 1 and 2) and five walks each
 * (wid 0 to 4). A walk belongs to a destination through its did value, and it is identified by the
 * pair of did and wid. Every read or write method except updateDatabase opens the helper's shared
 * database object, runs one statement and closes it again, so each call stands alone.
 * updateDatabase rewrites the name and text columns of the ten seeded walks in place.
 */
package utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import models.DestinationDetail;
import models.WalkDetail;

/**
 * SQLiteOpenHelper opens the file lazily on the first getReadableDatabase or getWritableDatabase
 * call. It calls onCreate when the file does not exist yet and onUpgrade when DATABASE_VERSION is
 * higher than the version recorded in the file. Each method here gets the database again, so one
 * handler instance can serve many calls in a row.
 */
public class DBHandler extends SQLiteOpenHelper {
    /**
     * Raising this number makes the helper call onUpgrade on the next open. That drops and reseeds
     * both tables, so every stored scan flag and download flag returns to 0.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * The database file name in the app's database directory. Changing it makes the helper create
     * and seed a new file on the next open.
     */
    private static final String DATABASE_NAME = "dkaudiowalks";
    // Table Names
    private static final String TABLE_DESTINATIONS = "destinations";
    /**
     * Holds one row per walk. A row refers to its destination only through the did column, and the
     * schema declares no foreign key.
     */
    private static final String TABLE_WALKS_LIST = "walks";

    // Common Column names
    private static final String KEY_ID = "id";
    /**
     * Used by both tables. KEY_WNAME holds the same text, so a walk method can use either constant
     * for the walk name column.
     */
    private static final String KEY_NAME = "name";

    // Destination table - column names
    private static final String KEY_DESTINATION_ID = "did";
    /**
     * Declared TEXT although it holds a count. The readers pass the value through
     * Integer.parseInt, so it must always be a string of decimal digits.
     */
    private static final String KEY_DOWNLOADED_WALKS = "downloaded_walks";
    /**
     * Declared TEXT like downloaded_walks, and parsed with Integer.parseInt in the same way. The
     * seed rows store 5.
     */
    private static final String KEY_TOTAL_WALKS = "total_walks";
    /**
     * Stored as TEXT, so the digits come back exactly as written, including any leading zeros.
     */
    private static final String KEY_BARCODE = "barcode";
    /**
     * An integer flag that readers get with getString and then parse. The seed rows start it at 0.
     */
    private static final String KEY_SCANNED_STATUS = "isscanned";
    /**
     * An integer flag read the same way as isscanned. The seed rows start it at 0.
     */
    private static final String KEY_MAP_DOWNLOAD_STATUS = "isdownloaded";

    // WALKS table - column names
    private static final String KEY_WLong_Name = "long_name";
    /**
     * Declared INTEGER, but SQLite keeps a value such as the seeded 0.1 as REAL, because it cannot
     * become an integer without loss. This is why the readers fetch it with getDouble and round
     * it.
     */
    private static final String KEY_WDistance = "distance";
    private static final String KEY_WDescription = "description";
    private static final String KEY_WTitle_Image = "title_image";
    /**
     * getDownloadedWalksCount compares this column with 1, so only rows holding exactly 1 count as
     * downloaded.
     */
    private static final String KEY_WDownloadStatus = "downloaded_status";
    /**
     * A walk number that is unique only within one destination. Both seeded destinations use 0 to
     * 4, so a lookup needs the did as well.
     */
    private static final String KEY_WID = "wid";
    /**
     * Has the same text as KEY_NAME, so addWalk and updateWalkDetails reach the walks.name column
     * through KEY_NAME.
     */
    private static final String KEY_WNAME="name";

    // Table Create Statements
    // Destinations table create statement
    private static final String CREATE_TABLE_DESTINATIONS = "CREATE TABLE "
            + TABLE_DESTINATIONS + "(" + KEY_ID + " INTEGER PRIMARY KEY,"
            + KEY_DESTINATION_ID + " INTEGER," + KEY_NAME + " TEXT,"
            + KEY_DOWNLOADED_WALKS + " TEXT,"
            + KEY_TOTAL_WALKS + " TEXT,"
            + KEY_BARCODE + " TEXT,"
            + KEY_SCANNED_STATUS + " INTEGER,"
            + KEY_MAP_DOWNLOAD_STATUS + " INTEGER" + ")";

    // Walks table create statement
    private static final String CREATE_TABLE_WALKS_LIST = "CREATE TABLE " + TABLE_WALKS_LIST
            + "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_WID
            + " INTEGER," + KEY_DESTINATION_ID + " INTEGER," + KEY_WNAME
            + " TEXT," + KEY_WLong_Name + " TEXT," + KEY_WTitle_Image
            + " TEXT," + KEY_WDistance + " INTEGER,"
            + KEY_WDownloadStatus + " INTEGER,"
            + KEY_WDescription + " TEXT" + ")";


    //Constructor
    public DBHandler(Context context) {
        // A null cursor factory selects the default cursor. No database is opened here, only on
        // the first get call.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs only when the database file is first created. The two CREATE statements must run before
     * the seed inserts, or the INSERTs would fail with no table to write to.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // creating required tables
        db.execSQL(CREATE_TABLE_DESTINATIONS);
        // Both tables now exist, so the seed rows below can be inserted.
        db.execSQL(CREATE_TABLE_WALKS_LIST);

        //INSERT DESTINATION VALUES
        db.execSQL("INSERT INTO destinations(did,name,downloaded_walks,total_walks,barcode,isscanned,isdownloaded) VALUES(1,'London',0,5,'9780241209547',0,0)");
        // Together with the row above, this seeds two destinations, did 1 and did 2. Each has
        // total_walks 5 and zeros for downloaded_walks, isscanned and isdownloaded. The id column
        // is left out, so SQLite assigns the row ids.
        db.execSQL("INSERT INTO destinations(did,name,downloaded_walks,total_walks,barcode,isscanned,isdownloaded) VALUES(2,'New York City',0,5,'9781465445537',0,0)");

        //INSERT INTO WALK
        db.execSQL("INSERT INTO walks(wid,did,name,long_name,title_image,distance,downloaded_status,description) VALUES(0,1,'South Bank','South Bank at a Glance','LDN_01_South_Bank_walk_detail_info',0.1,0,'<b>Welcome to this DK Eyewitness Travel Guide walk of the South Bank.</b> On this walk you\u2019ll visit one of London\u2019s great playgrounds, vibrant, festive and packed with colour and culture. You\u2019ll take in a giant ferris wheel that is the city\u2019s most popular tourist attraction, an amazing food market, a faithful recreation of the Tudor playhouse where Britain\u2019s greatest dramatist premiered his works, Britain\u2019s flagship theatre complex and its greatest temple of modern art.<br /> <br />The walk begins at the massive London Eye, and goes on to the halls and theatres of the Southbank Centre, the great industrial bulk of the Tate Modern, Shakespeare\u2019s Globe and Borough Market before ending at the Shard, the sleek sliver of glass that dominates the city skyline.<br /> <br />For more information on the areas covered in the walk, please check between pages <i>216</i> and <i>229</i> of your guidebook.')");
        db.execSQL("INSERT INTO walks(wid,did,name,long_name,title_image,distance,downloaded_status,description) VALUES(1,1,'Theatreland and Covent Garden','Theatreland and Covent Garden at a Glance','LDN_02_Covent_Garden_Theatreland_walk_detail_info',0.1,0,'<b>Welcome to this DK Eyewitness Travel Guide walk of Theatreland and Covent Garden.</b> On this walk you\u2019ll visit London\u2019s dramatic heart, packed with theatrical and musical history, from the theatres of the late 17th century and the salons of the 1760s to the scandalous showgirls of the 1930s. You\u2019ll take in the city\u2019s oldest public square, London\u2019s most fabulous Georgian building and an array of pubs and theatres.<br /> <br />The walk begins in lively Soho, then continues on to trendy Seven Dials, vibrant Covent Garden and the elegant Royal Opera House, taking in the Palace Theatre and the Theatre Royal Drury Lane along the way, and ending at Somerset House by the Thames.<br /> <br />For more information on the areas and sights covered in the walk, please see <i>pp102\u201323</i> and <i>pp340\u201342</i> in your guidebook.')");
        db.execSQL("INSERT INTO walks(wid,did,name,long_name,title_image,distance,downloaded_status,description) VALUES(2,1,'Royal London','Royal London at a Glance','LDN_03_Royal_London_walk_detail_info',0.1,0,'<b>Welcome to this DK Eyewitness Travel Guide walk of Royal London.</b> On this walk you\u2019ll visit the area of London that has been the seat of the nation\u2019s power for a millennium. You\u2019ll absorb a wealth of London history and take in the best of royal London, from the heart of government and four royal palaces to some of the city\u2019s most beautiful parks and recognizable landmarks.<br /> <br />The walk begins with the Mother of Parliaments, in the shadow of one of the city\u2019s greatest icons, Big Ben, and goes on to visit Westminster Abbey before ending at the official centre of London, Trafalgar Square.<br /> <br />For more information on the areas covered in the walk, please see <i>pp72\u2013101</i> in your guidebook.')");
        db.execSQL("INSERT INTO walks(wid,did,name,long_name,title_image,distance,downloaded_status,description) VALUES(3,1,'City of London','City of London at a Glance','LDN_04_the_City_walk_detail_info',0.1,0,'<b>Welcome to this DK Eyewitness Travel Guide walk of the City of London.</b> On this walk you\u2019ll visit the home of both London\u2019s financial quarter and the centre of the ancient Roman settlement of Londinium, set hard against the north bank of the Thames. You will uncover traces of that 2,000-year-old heritage, as well as plenty of stories from medieval walled London, when powerful and wealthy men organized themselves into trade guilds and banking houses, laying the foundations for what is now the second wealthiest business district in the world.<br /> <br />The walk begins at a fantastic viewpoint next to the Thames that takes in both a 900-year-old Norman fortress, the Tower of London, and a breathtaking modern skyscraper, the Shard. It then goes on to visit All Hallows, which is London\u2019s oldest surviving church, modern buildings such as Lloyd\u2019s of London and the Gherkin, the lovely Leadenhall Market and the Monument, before ending at the spectacular St Paul\u2019s Cathedral.<br /> <br />For more information on the areas covered in the walk, please see <i>pp146\u201363</i> in your guidebook.')");
        db.execSQL("INSERT INTO walks(wid,did,name,long_name,title_image,distance,downloaded_status,description) VALUES(4,1,'Museum Quarter','Museum Quarter at a Glance','LDN_05_South_Kensington_walk_detail_info',0.1,0,'<b>Welcome to this DK Eyewitness Travel Guide walk of the Museum Quarter.</b> On this walk you\u2019ll visit South Kensington\u2019s three marvellous museums \u2013 the Science Museum, the Natural History Museum and the Victoria and Albert \u2013 which together represent one of the greatest gatherings of wonders in the world. There is only time to dip into them on this walk, but while there you can expect to come face to face with Rodin sculptures and Stephenson\u2019s Rocket.<br /> <br />The walk begins by sweeping through one of the most beautiful and bountiful of London\u2019s royal parks, Kensington Gardens, busy with attractions and curiosities that include the Serpentine Gallery, the Statue of Peter Pan and the Diana, Princess of Wales\u2019 Memorial Fountain, all of which you\u2019ll visit today. If you can, plan to reach the Museum Quarter in time for lunch \u2013 all three institutions have good dining options. <br /> <br />For more information on the areas covered in the walk, please see <i>pp202\u201323</i> in your guidebook.')");

        // The New York walks reuse wid 0 to 4 under did 2, so wid 0 now names two rows and only
        // the did tells them apart.
        db.execSQL("INSERT INTO walks(wid,did,name,long_name,title_image,distance,downloaded_status,description) VALUES(0,2,'Lower East Side','Lower East Side at a Glance','NYC_01_Lower_East_Side_walk_detail_info',0.1,0,'<b>Welcome to this DK Eyewitness Travel Guide walk of the Lower East Side.</b> On this walk you\u2019ll stroll through the Lower East Side neighborhoods of Chinatown and Little Italy and experience the legendary diversity of New York City. You\u2019ll sample traditional Jewish cuisine, explore lively Asian markets, and learn about Italian-American history while enjoying delicious pasta and pizza. You\u2019ll also take in the oldest street in the city, historic neighborhoods, tranquil parks, renowned museums and cultural centers, synagogues, a Buddhist Chinese temple, and a Catholic cathedral.<br /> <br />The walk begins at historic Bowery, then continues on to the New Museum, the International Center of Photography, the Angel Orensanz Center, and the Tenement Museum, taking in Houston Street\u2019s traditional Jewish eateries and the Eldridge Street Synagogue along the way, and ending at Chinatown, Little Italy, and Nolita.<br /> <br />For more information on the areas covered in the walk, please see <i>pp90\u2013101</i> and <i>pp102\u2013113</i> in your guidebook.')");
        db.execSQL("INSERT INTO walks(wid,did,name,long_name,title_image,distance,downloaded_status,description) VALUES(1,2,'Greenwich Village and SoHo','Greenwich Village and SoHo at a Glance','NYC_02_Greenwich_and_Soho_walk_detail_info',0.1,0,'<b>Welcome to this DK Eyewitness Travel Guide walk of Greenwich Village and SoHo.</b> On this walk you\u2019ll plunge into the industrial and bohemian heart of New York. You\u2019ll explore the city\u2019s artistic legacy, taking in art galleries and the historic homes of writers, and meander through elegant neighborhoods, filled with beautiful architecture, perfumed boutiques, colorful caf\u00e9s, and leafy squares and parks.<br /> <br />The walk begins at the bustling Avenue of the Americas, and goes on to the historic Stonewall Inn, lovely Greenwich Village, graceful Washington Square, and New York University, before culminating at SoHo and its magnificent Cast-Iron District.<br /> <br />For more information on the areas covered in the walk, please see <i>pp114\u201323</i> and <i>pp124\u201337</i> in your guidebook.')");
        db.execSQL("INSERT INTO walks(wid,did,name,long_name,title_image,distance,downloaded_status,description) VALUES(2,2,'Lower Manhattan','Lower Manhattan at a Glance','NYC_03_Waterfront_walk_detail_info',0.1,0,'<b>Welcome to this DK Eyewitness Travel Guide walk of Lower Manhattan.</b> On this walk you\u2019ll be introduced to Manhattan\u2019s history and maritime legacy through its mighty skyscrapers, breezy esplanades, and magnificent old schooners anchored at its pleasant waterfront. You\u2019ll visit one of the city\u2019s most photographed sculptures, several historic buildings, interesting museums, and lovely waterside parks. The concrete jungle just a few blocks inland seems worlds away here at Manhattan\u2019s tip, where there is an air of calmness and everything seems to slow down just a bit.<br /> <br />The walk begins at the National September 11 Memorial and Museum and the new One World Trade Center building. After a quiet, reflective start, the walk goes on to the Museum of Jewish Heritage and the Skyscraper Museum, followed by Battery Park at the tip of the island. It then takes in the well-loved <i>Charging Bull</i> sculpture, the National Museum of the American Indian, and the Fraunces Tavern Museum, set in one of the city\u2019s oldest buildings, before ending at the waterfront at the South Street Seaport.<br /> <br />For more information on the areas covered in the walk, please see <i>pp64\u201389</i> in your guidebook.')");
        // This description contains a \n escape, so the stored text has a real newline before its
        // second paragraph tag.
        db.execSQL("INSERT INTO walks(wid,did,name,long_name,title_image,distance,downloaded_status,description) VALUES(3,2,'Brooklyn','Brooklyn at a Glance','NYC_04_Brooklyn_walk_detail_info',0.1,0,'<b>Welcome to this DK Eyewitness Travel Guide walk of Brooklyn.</b> On this walk you\u2019ll explore Brooklyn, established by the Dutch in the 17th century and now one of the most densely populated and culturally diverse areas of New York. You\u2019ll discover a real sense of history in this former residential and industrial neighborhood that has become one of the city\u2019s most fashionable districts, popular for its lively bars, inventive restaurants, and hipster culture. You\u2019ll see the best of the borough, strolling from its famous bridge through trendy neighborhoods and tree-lined streets to engaging museums, lovely churches, and revitalised performance spaces. \n<br /> <br />The walk begins in Manhattan at one of the city\u2019s most iconic sights, the magnificent Brooklyn Bridge. It then crosses into Brooklyn, whose riverfront promenade offers stunning views of the New York skyline, and continues on to trendy Dumbo, the historic Fulton Ferry Landing, Brooklyn Bridge Park, elegant Brooklyn Heights, and the Brooklyn Historical Society, before ending at the New York Transit Museum.<br /> <br />For more information on the areas covered in the walk, please see <i>pp268\u201385</i> in your guidebook.')");
        // This last seed row also contains a \n before a <br />. After it, the walks table holds
        // ten rows, five per destination.
        db.execSQL("INSERT INTO walks(wid,did,name,long_name,title_image,distance,downloaded_status,description) VALUES(4,2,'Upper East Side','Upper East Side at a Glance','NYC_05_Upper_East_Side_walk_detail_info',0.1,0,'<b>Welcome to this DK Eyewitness Travel Guide walk of the Upper East Side.</b> This walk takes in a number of superlatives \u2013 you\u2019ll meander through New York City\u2019s most iconic park, explore the country\u2019s largest museum, and visit the city\u2019s premier shopping street. You\u2019ll also spend time at the aptly named Museum Mile, where many of New York\u2019s other top museums are clustered, and stroll along leafy streets for glimpses of New York\u2019s turn-of-the-20th-century Gilded Age mansions.<br /> <br />The walk begins at the Frick Collection, and goes on to Fifth Avenue and the Metropolitan Museum of Art, the Met Breuer, and the Neue Galerie, taking in Central Park along the way. It continues on to the serene Church of the Holy Trinity and the Jewish Museum, before ending at Carnegie Hill. \n<br /> <br />For more information on the areas covered in the walk, please see <i>pp214\u201333</i> in your guidebook.')");
    }

    /**
     * Any version change, whatever the old and new numbers, takes this path. It discards all rows,
     * including flags written by the update methods, and then rebuilds the seed state.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // on upgrade drop older tables
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DESTINATIONS);
        // IF EXISTS lets the drop succeed even when a table is missing, so a partly built file can
        // still be recreated.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_WALKS_LIST);

        // create new tables
        onCreate(db);
    }

    /////////// ------------- START - DESTINATION table CRUD methods ------------- ///////////////////////

    // Adding new Destination (Guidebook)
    public void addDestination(DestinationDetail dDetail) {
        // Inserts one destination row without an id value, so SQLite assigns the next row id. The
        // schema has no unique constraint on did. Adding an existing did creates a second row, and
        // getDestinationDetail then returns whichever matching row the query yields first.
        SQLiteDatabase db = this.getWritableDatabase();

        // The ContentValues keys must match the column names exactly, or insert fails for that
        // row.
        ContentValues values = new ContentValues();
        values.put(KEY_NAME, dDetail.getTitle());
        values.put(KEY_BARCODE, dDetail.getBarcode());
        // Values written to the TEXT columns total_walks and downloaded_walks take text affinity.
        // A number such as 5 comes back as the string "5", which the readers parse.
        values.put(KEY_TOTAL_WALKS, dDetail.getTotalNumber());
        values.put(KEY_DOWNLOADED_WALKS, dDetail.getDownloadedNumber());
        values.put(KEY_DESTINATION_ID, dDetail.getDid());
        values.put(KEY_SCANNED_STATUS, dDetail.getIsScanned());
        values.put(KEY_MAP_DOWNLOAD_STATUS, dDetail.getIsMapDownloaded());

        // insert row
        db.insert(TABLE_DESTINATIONS, null, values);
        // This closes the helper's cached database object, so the next call on this handler opens
        // it again. The row id returned by insert is discarded.
        db.close();
    }


    /**
     * Returns the first destination whose did matches. The caller must make sure one exists. With
     * no match, moveToFirst leaves the cursor before the first row, and the getString calls below
     * throw.
     */
    public DestinationDetail getDestinationDetail(int DestinationID) {
        SQLiteDatabase db = this.getReadableDatabase();

        // The column array fixes the cursor indices: 0 id, 1 did, 2 name, 3 downloaded_walks, 4
        // total_walks, 5 barcode, 6 isscanned, 7 isdownloaded. The did is bound as a ? argument
        // instead of being spliced into the SQL text.
        Cursor cursor = db.query(TABLE_DESTINATIONS, new String[]{KEY_ID,
                        KEY_DESTINATION_ID, KEY_NAME, KEY_DOWNLOADED_WALKS, KEY_TOTAL_WALKS, KEY_BARCODE, KEY_SCANNED_STATUS, KEY_MAP_DOWNLOAD_STATUS}, KEY_DESTINATION_ID + "=?",
                new String[]{String.valueOf(DestinationID)}, null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();

        // Each numeric column is read as a string and parsed. For example, the seeded London row
        // gives "1", "0", "5", "0", "0" for did, downloaded, total and the two flags. A NULL in
        // any of these columns makes parseInt throw. The arguments are passed in the order did,
        // name, downloaded, total, barcode, scanned, map downloaded.
        DestinationDetail dDetail = new DestinationDetail(Integer.parseInt(cursor.getString(1)),
                cursor.getString(2), Integer.parseInt(cursor.getString(3)), Integer.parseInt(cursor.getString(4)), cursor.getString(5), Integer.parseInt(cursor.getString(6)), Integer.parseInt(cursor.getString(7)));
        cursor.close();
        // The cursor is closed first, then closeDB closes the same shared database object that
        // getReadableDatabase returned.
        closeDB();
        return dDetail;
    }

    // Getting All Destinations
    public List<DestinationDetail> getAllDestinations() {
        // Stays empty and is returned as is when the table has no rows.
        List<DestinationDetail> destinations = new ArrayList<DestinationDetail>();
        // SELECT * returns columns in CREATE TABLE order, and the index reads below depend on that
        // order. Adding a column anywhere but at the end of the schema would shift them.
        String selectQuery = "SELECT  * FROM " + TABLE_DESTINATIONS;

        // Only reads, although it asks for the writable database. The result rows are the same
        // either way.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            // Reached only when moveToFirst found a row. The do-while then visits each row once,
            // and with no ORDER BY they come in whatever order SQLite returns them.
            do {
                // A new object for each row, so list entries share no state.
                DestinationDetail dDetail = new DestinationDetail();
                // Index 0, the row id, is skipped. The object carries only the did, which the
                // update and delete methods later use as the key.
                dDetail.setDid(Integer.parseInt(cursor.getString(1)));
                dDetail.setTitle(cursor.getString(2));
                dDetail.setDownloadedNumber(Integer.parseInt(cursor.getString(3)));
                dDetail.setTotalNumber(Integer.parseInt(cursor.getString(4)));
                dDetail.setBarcode(cursor.getString(5));
                // The flags are stored as integers and come back as "0" or "1" strings before
                // parsing.
                dDetail.setIsScanned(Integer.parseInt(cursor.getString(6)));
                dDetail.setIsMapDownloaded(Integer.parseInt(cursor.getString(7)));

                // Adding Destination to list
                destinations.add(dDetail);
            } while (cursor.moveToNext());
        }

        // return destinations list
        cursor.close();
        // Closing the database after the cursor means the returned list is all the caller keeps,
        // and it holds no open resources.
        closeDB();
        return destinations;
    }

    // Getting destinations count
    public int getDestinationsCount() {
        // Counts rows by fetching all of them. getCount makes the cursor walk the whole result
        // set.
        String countQuery = "SELECT  * FROM " + TABLE_DESTINATIONS;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        // With only the two seed rows present, this returns 2.
        int count_totalDestinations = cursor.getCount();
        cursor.close();
        closeDB();
        return count_totalDestinations;
    }

    // Updating a destination
    public int updateDestination(DestinationDetail dDetail) {
        // Overwrites every column of each destination row whose did equals the object's did. The
        // did is written back with its own value.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_NAME, dDetail.getTitle());
        values.put(KEY_BARCODE, dDetail.getBarcode());
        values.put(KEY_TOTAL_WALKS, dDetail.getTotalNumber());
        values.put(KEY_DOWNLOADED_WALKS, dDetail.getDownloadedNumber());
        // The did is both written and used as the match key, so this method cannot change a
        // destination's did. A different did in the object simply matches no row.
        values.put(KEY_DESTINATION_ID, dDetail.getDid());
        values.put(KEY_SCANNED_STATUS, dDetail.getIsScanned());
        values.put(KEY_MAP_DOWNLOAD_STATUS, dDetail.getIsMapDownloaded());

        // updating row
        int retVal = db.update(TABLE_DESTINATIONS, values, KEY_DESTINATION_ID + " = ?",
                new String[] { String.valueOf(dDetail.getDid()) });
        // retVal is the number of rows changed by the update. It is 0 when the did is not found,
        // and more than 1 if duplicate did rows exist.
        closeDB();
        return retVal;
    }

    // Deleting a DestinationDetail
    public void deleteDestination(DestinationDetail destination) {
        // Deletes every row with the object's did, and reads no other field of the object. Walks
        // with that did stay in the walks table, because nothing links the two tables.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_DESTINATIONS, KEY_DESTINATION_ID + " = ?",
                new String[]{String.valueOf(destination.getDid())});
        // This closes the shared database object directly rather than through closeDB, with the
        // same effect on the next call.
        db.close();
    }

    /////////// ------------- END - DESTINATION table CRUD methods ------------- ///////////////////////

    /////////// ------------- START - WALKS table CRUD methods ------------- ///////////////////////

    // Adding new Walk (from a destination)
    public void addWalk(WalkDetail walkDetail) {
        // Inserts a walk without an id value, so SQLite assigns the row id. No constraint covers
        // the pair of did and wid. A repeated pair adds a second row, which raises getWalksCount
        // above 1 and leaves getWalkDetail reading whichever matching row comes first.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_WID, walkDetail.getWid());
        values.put(KEY_DESTINATION_ID, walkDetail.getDid());
        // KEY_NAME has the same text as KEY_WNAME, so the title lands in walks.name.
        values.put(KEY_NAME, walkDetail.getTitle());
        values.put(KEY_WLong_Name, walkDetail.getLongTitle());
        values.put(KEY_WTitle_Image, walkDetail.getWalkTitleImage());
        // A whole number is stored as INTEGER in this column. A fractional value stays REAL, which
        // is why the readers use getDouble.
        values.put(KEY_WDistance, walkDetail.getDistance());
        values.put(KEY_WDownloadStatus, walkDetail.getDownloadStatus());
        values.put(KEY_WDescription, walkDetail.getWalkDescription());

        // insert row
        db.insert(TABLE_WALKS_LIST, null, values);
        // The insert has already happened when the database is closed here. The next call opens it
        // again.
        db.close();
    }


    // Getting single walk detail
    public WalkDetail getWalkDetail(int did, int wid) {
        // Requires a row for the given did and wid pair. With none, the getString calls below
        // throw.
        SQLiteDatabase db = this.getReadableDatabase();

        // The two ints are spliced into the SQL, and == is SQLite equality, the same as =. With
        // did 2 and wid 3, the query ends "wid==3 and did==2".
        String selectQuery = "SELECT  * FROM " + TABLE_WALKS_LIST + " WHERE " + KEY_WID + "==" + wid + " and " + KEY_DESTINATION_ID + "==" + did;
        // SELECT * yields the schema order: 0 id, 1 wid, 2 did, 3 name, 4 long_name, 5
        // title_image, 6 distance, 7 downloaded_status, 8 description. The constructor receives
        // name, long_name, description, title_image, distance, status, did and wid. Math.round
        // returns a long, so it is cast to int. A seeded 0.1 gives 0, and 2.5 would give 3.
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor != null)
            cursor.moveToFirst();

        // distance may be stored as a fractional value, so it is read as a double and rounded
        WalkDetail walkDetail = new WalkDetail(cursor.getString(3), cursor.getString(4),
                cursor.getString(8), cursor.getString(5), (int) Math.round(cursor.getDouble(6)), Integer.parseInt(cursor.getString(7)), Integer.parseInt(cursor.getString(2)), Integer.parseInt(cursor.getString(1)));
        // The cursor is closed before the database, after every value has been copied into
        // walkDetail.
        cursor.close();
        closeDB();
        // return walk detail
        return walkDetail;
    }

    // Getting all walks for a particular destination
    public List<WalkDetail> getAllWalksForDestinations(int did) {
        // Returned empty when the destination has no walks or does not exist.
        List<WalkDetail> walkDetailList = new ArrayList<WalkDetail>();
        // For example, did 1 matches the five seeded London walks. There is no ORDER BY, so
        // callers should not depend on the list being in wid order.
        String selectQuery = "SELECT  * FROM " + TABLE_WALKS_LIST + " WHERE " + KEY_DESTINATION_ID + "==" + did;

        // A read-only query run on the writable database object. No rows are changed.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            // Reached only when at least one walk matched. The loop adds one WalkDetail per row.
            do {
                WalkDetail walkDetail = new WalkDetail();
                String didx = c.getString(2);
                int widx = Integer.parseInt(c.getString(1));
                // Parses with an explicit radix of 10, which gives the same result as the
                // one-argument parseInt. For example, "2" gives 2.
                walkDetail.setDid(Integer.parseInt(c.getString(2), 10));
                walkDetail.setWid(Integer.parseInt(c.getString(1), 10));
                walkDetail.setTitle(c.getString(3));
                walkDetail.setLongTitle(c.getString(4));
                walkDetail.setWalkTitleImage(c.getString((5)));
                walkDetail.setWalkDescription(c.getString(8));
                // Math.round of a double yields a long. The seeded distance 0.1 becomes 0, and 1.5
                // would become 2.
                walkDetail.setDistance(Math.round(c.getDouble(6)));
                // The status comes back as "0" or "1". A NULL in this column would make parseInt
                // throw.
                walkDetail.setDownloadStatus(Integer.parseInt(c.getString((7))));

                // Adding walk to list
                walkDetailList.add(walkDetail);
            } while (c.moveToNext());
        }
        // return walks list
        c.close();
        // Closes the shared database object. The list returned to the caller does not depend on
        // it.
        closeDB();
        return walkDetailList;
    }

    // Getting walks count
    public int getWalksCount(int did, int wid) {
        // For a seeded pair this returns 1, and for an unknown pair 0. It can exceed 1 only if
        // addWalk inserted a duplicate pair.
        String countQuery = "SELECT  * FROM " + TABLE_WALKS_LIST + " WHERE " + KEY_WID + "==" + wid + " and " + KEY_DESTINATION_ID + "==" + did;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        // getCount makes the cursor walk the matching rows to count them.
        int count_totalWalks = cursor.getCount();
        cursor.close();
        closeDB();
        return count_totalWalks;
    }

    /**
     * Counts one destination's walks whose downloaded_status is exactly 1. For example, if two
     * London walks were set to 1 through updateWalkDetails, did 1 gives 2. The result comes from
     * walk rows alone, and this class never writes it back into destinations.downloaded_walks.
     */
    public int getDownloadedWalksCount(int did) {
        String countQuery = "SELECT  * FROM " + TABLE_WALKS_LIST + " WHERE " + KEY_WDownloadStatus + "==1" + " and " + KEY_DESTINATION_ID + "==" + did;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count_downloadedWalks = cursor.getCount();
        cursor.close();
        closeDB();
        return count_downloadedWalks;
    }

    /**
     * Overwrites every column of the walk rows matching the object's did and wid pair. Both keys
     * are written back with the same values, so this cannot move a walk to another destination. It
     * returns the number of rows changed, and 0 when the pair is unknown.
     */
    public int updateWalkDetails(WalkDetail walkDetail) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        // The key values are also included in the update, which leaves them unchanged because the
        // WHERE clause already matches on them.
        values.put(KEY_WID, walkDetail.getWid());
        values.put(KEY_DESTINATION_ID, walkDetail.getDid());
        values.put(KEY_NAME, walkDetail.getTitle());
        values.put(KEY_WLong_Name, walkDetail.getLongTitle());
        values.put(KEY_WTitle_Image, walkDetail.getWalkTitleImage());
        values.put(KEY_WDistance, walkDetail.getDistance());
        values.put(KEY_WDownloadStatus, walkDetail.getDownloadStatus());
        values.put(KEY_WDescription, walkDetail.getWalkDescription());

        // updating walk row
        int retVal = db.update(TABLE_WALKS_LIST, values, KEY_DESTINATION_ID + " = ? AND " + KEY_WID + " = ?",
                new String[] { String.valueOf(walkDetail.getDid()), String.valueOf(walkDetail.getWid()) });
        // Closes the database after the update and before returning the row count.
        closeDB();
        return retVal;
    }

    // Deleting a WalkDetail
    public void deleteWalkDetail(WalkDetail walkDetail) {
        // Deletes every row with the pair taken from the object and reads no other field. An
        // unknown pair deletes nothing and raises no error.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_WALKS_LIST, KEY_DESTINATION_ID + " = ? and " + KEY_WID + " = ?",
                new String[]{String.valueOf(walkDetail.getDid()), String.valueOf(walkDetail.getWid())});
        db.close();
    }


    // Close Database
    public void closeDB() {
        // getWritableDatabase returns the helper's cached object while it is open. If it is
        // already closed, the call opens it again, running onCreate or onUpgrade if needed, just
        // so it can be closed.
        SQLiteDatabase db = this.getWritableDatabase();
        // The isOpen check avoids closing an object that is already closed.
        if (db.isOpen())
            db.close();
    }


    // Rewrites the stored names and descriptions of all walks
    public void updateDatabase() {
        // Overwrites name, long_name and description for the ten seeded walks, each matched by its
        // wid and did. Distance, title_image and downloaded_status are left as they are, so
        // download flags survive. A pair with no row is changed by nothing and raises no error.
        // The database stays open when this method returns.
        SQLiteDatabase db = this.getWritableDatabase();
        // The closing quote of the description is followed directly by WHERE with no space, and
        // SQLite's tokenizer still reads the literal and the keyword as separate tokens.
        String query= "UPDATE walks SET name='South Bank',long_name='South Bank at a Glance',description='<b>Welcome to this DK Eyewitness Travel Guide walk of the South Bank.</b> On this walk you\u2019ll visit one of London\u2019s great playgrounds, vibrant, festive and packed with colour and culture. You\u2019ll take in a giant ferris wheel that is the city\u2019s most popular tourist attraction, an amazing food market, a faithful recreation of the Tudor playhouse where Britain\u2019s greatest dramatist premiered his works, Britain\u2019s flagship theatre complex and its greatest temple of modern art.<br /> <br />The walk begins at the massive London Eye, and goes on to the halls and theatres of the Southbank Centre, the great industrial bulk of the Tate Modern, Shakespeare\u2019s Globe and Borough Market before ending at the Shard, the sleek sliver of glass that dominates the city skyline.<br /> <br />For more information on the areas covered in the walk, please check between pages <i>216</i> and <i>229</i> of your guidebook.'"+
                "WHERE wid== 0 AND did== 1";
        // execSQL runs a single statement and returns nothing. An SQL error surfaces as an
        // SQLException, which stops the remaining updates.
        db.execSQL(query);
        // The Java "\n" and the indented string pieces in this statement and the later ones become
        // part of the stored description. These rows therefore hold newlines and runs of spaces
        // around the <br /> tags that the seeded text lacks.
        String query2="UPDATE walks SET name='Theatreland and Covent Garden',long_name='Theatreland and Covent Garden at a Glance',description='<b>Welcome to this DK Eyewitness Travel Guide walk of Theatreland and Covent Garden.</b> On this walk you\u2019ll visit London\u2019s dramatic heart, packed with theatrical and musical history, from the theatres of the late 17th century and the salons of the 1760s to the scandalous showgirls of the 1930s. You\u2019ll take in the city\u2019s oldest public square, London\u2019s most fabulous Georgian building and an array of pubs and theatres.\n" +
                "        <br /> <br />" +
                "        The walk begins in lively Soho, then continues on to trendy Seven Dials, vibrant Covent Garden and the elegant Royal Opera House, taking in the Palace Theatre and the Theatre Royal Drury Lane along the way, and ending at Somerset House by the Thames.\n" +
                "        <br /> <br />" +
                "        For more information on the areas and sights covered in the walk, please see <i>pp102\u201323</i> and <i>pp340\u201342</i> in your guidebook.'"+
                "WHERE wid== 1 AND did == 1";
        // Targets wid 1 under did 1. The spaces around == in the WHERE text do not affect
        // matching.
        db.execSQL(query2);
        String query3="UPDATE walks SET name='Royal London',long_name='Royal London at a Glance',description='<b>Welcome to this DK Eyewitness Travel Guide walk of Royal London.</b> On this walk you\u2019ll visit the area of London that has been the seat of the nation\u2019s power for a millennium. You\u2019ll absorb a wealth of London history and take in the best of royal London, from the heart of government and four royal palaces to some of the city\u2019s most beautiful parks and recognizable landmarks.\n" +
                "            <br /> <br />" +
                "            The walk begins with the Mother of Parliaments, in the shadow of one of the city\u2019s greatest icons, Big Ben, and goes on to visit Westminster Abbey before ending at the official centre of London, Trafalgar Square." +
                "            <br /> <br />" +
                "            For more information on the areas covered in the walk, please see <i>pp72\u2013101</i> in your guidebook.'" +
                "WHERE wid== 2 AND did== 1";
        // Targets wid 2 under did 1. This description uses no \n, so only the indentation spaces
        // are added around its tags.
        db.execSQL(query3);
        String query4="UPDATE walks SET name='City of London',long_name='City of London at a Glance',description='<b>Welcome to this DK Eyewitness Travel Guide walk of the City of London.</b> On this walk you\u2019ll visit the home of both London\u2019s financial quarter and the centre of the ancient Roman settlement of Londinium, set hard against the north bank of the Thames. You will uncover traces of that 2,000-year-old heritage, as well as plenty of stories from medieval walled London, when powerful and wealthy men organized themselves into trade guilds and banking houses, laying the foundations for what is now the second wealthiest business district in the world." +
                "            <br /> <br />" +
                "            The walk begins at a fantastic viewpoint next to the Thames that takes in both a 900-year-old Norman fortress, the Tower of London, and a breathtaking modern skyscraper, the Shard. It then goes on to visit All Hallows, which is London\u2019s oldest surviving church, modern buildings such as Lloyd\u2019s of London and the Gherkin, the lovely Leadenhall Market and the Monument, before ending at the spectacular St Paul\u2019s Cathedral." +
                "            <br /> <br />" +
                "            For more information on the areas covered in the walk, please see <i>pp146\u201363</i> in your guidebook.'" +
                "WHERE wid== 3 AND did== 1";
        // Targets wid 3 under did 1. Because the name is rewritten together with the text, the
        // walk's title and description stay consistent.
        db.execSQL(query4);
        String query5="UPDATE walks SET name='Museum Quarter',long_name='Museum Quarter at a Glance',description='<b>Welcome to this DK Eyewitness Travel Guide walk of the Museum Quarter.</b> On this walk you\u2019ll visit South Kensington\u2019s three marvellous museums \u2013 the Science Museum, the Natural History Museum and the Victoria and Albert \u2013 which together represent one of the greatest gatherings of wonders in the world. There is only time to dip into them on this walk, but while there you can expect to come face to face with Rodin sculptures and Stephenson\u2019s Rocket." +
                "            <br /> <br />" +
                "            The walk begins by sweeping through one of the most beautiful and bountiful of London\u2019s royal parks, Kensington Gardens, busy with attractions and curiosities that include the Serpentine Gallery, the Statue of Peter Pan and the Diana, Princess of Wales\u2019 Memorial Fountain, all of which you\u2019ll visit today. If you can, plan to reach the Museum Quarter in time for lunch \u2013 all three institutions have good dining options." +
                "            <br /> <br />" +
                "            For more information on the areas covered in the walk, please see <i>pp202\u201317</i> in your guidebook.'" +
                "WHERE wid== 4 AND did== 1";
        // Targets wid 4 under did 1, the last London walk. The statements after it handle did 2.
        db.execSQL(query5);
        String query6="UPDATE walks SET name='Lower East Side',long_name='Lower East Side at a Glance',description='<b>Welcome to this DK Eyewitness Travel Guide walk of the Lower East Side.</b> On this walk you\u2019ll stroll through the Lower East Side neighborhoods of Chinatown and Little Italy and experience the legendary diversity of New York City. You\u2019ll sample traditional Jewish cuisine, explore lively Asian markets, and learn about Italian-American history while enjoying delicious pasta and pizza. You\u2019ll also take in the oldest street in the city, historic neighborhoods, tranquil parks, renowned museums and cultural centers, synagogues, a Buddhist Chinese temple, and a Catholic cathedral." +
                "                        <br /> <br />" +
                "                        The walk begins at historic Bowery, then continues on to the New Museum, the International Center of Photography, the Angel Orensanz Center, and the Tenement Museum, taking in Houston Street\u2019s traditional Jewish eateries and the Eldridge Street Synagogue along the way, and ending at Chinatown, Little Italy, and Nolita." +
                "                        <br /> <br />" +
                "                        For more information on the areas covered in the walk, please see <i>pp90\u2013101</i> and <i>pp102\u2013113</i> in your guidebook.'" +
                "WHERE wid== 0 AND did==2";
        // This and the following statements target did 2, reusing wid 0 to 4. The did in each
        // WHERE is what keeps them from overwriting the London rows.
        db.execSQL(query6);
        String query7="UPDATE walks SET name='Greenwich Village and SoHo',long_name='Greenwich Village and SoHo at a Glance',description='<b>Welcome to this DK Eyewitness Travel Guide walk of Greenwich Village and SoHo.</b> On this walk you\u2019ll plunge into the industrial and bohemian heart of New York. You\u2019ll explore the city\u2019s artistic legacy, taking in art galleries and the historic homes of writers, and meander through elegant neighborhoods, filled with beautiful architecture, perfumed boutiques, colorful caf\u00e9s, and leafy squares and parks." +
                "                        <br /> <br />" +
                "                        The walk begins at the bustling Avenue of the Americas, and goes on to the historic Stonewall Inn, lovely Greenwich Village, graceful Washington Square, and New York University, before culminating at SoHo and its magnificent Cast-Iron District." +
                "                        <br /> <br />" +
                "                        For more information on the areas covered in the walk, please see <i>pp114\u201323</i> and <i>pp124\u201337</i> in your guidebook.'" +
                "WHERE wid== 1 AND did==2";
        // Targets wid 1 under did 2. The stored name matches the one seeded in onCreate.
        db.execSQL(query7);
        String query8="UPDATE walks SET name='Lower Manhattan',long_name='Lower Manhattan at a Glance',description='<b>Welcome to this DK Eyewitness Travel Guide walk of Lower Manhattan.</b> On this walk you\u2019ll be introduced to Manhattan\u2019s history and maritime legacy through its mighty skyscrapers, breezy esplanades, and magnificent old schooners anchored at its pleasant waterfront. You\u2019ll visit one of the city\u2019s most photographed sculptures, several historic buildings, interesting museums, and lovely waterside parks. The concrete jungle just a few blocks inland seems worlds away here at Manhattan\u2019s tip, where there is an air of calmness and everything seems to slow down just a bit." +
                "                        <br /> <br />" +
                "                        The walk begins at the National September 11 Memorial and Museum and the new One World Trade Center building. After a quiet, reflective start, the walk goes on to the Museum of Jewish Heritage and the Skyscraper Museum, followed by Battery Park at the tip of the island. It then takes in the well-loved <i>Charging Bull</i> sculpture, the National Museum of the American Indian, and the Fraunces Tavern Museum, set in one of the city\u2019s oldest buildings, before ending at the waterfront at the South Street Seaport." +
                "                        <br /> <br />" +
                "                        For more information on the areas covered in the walk, please see <i>pp64\u201389</i> in your guidebook.'" +
                "WHERE wid== 2 AND did==2";
        // Targets wid 2 under did 2. The <i> tags inside the literal are stored as plain text in
        // the column.
        db.execSQL(query8);
        String query9="UPDATE walks SET name='Brooklyn',long_name='Brooklyn at a Glance',description='<b>Welcome to this DK Eyewitness Travel Guide walk of Brooklyn.</b> On this walk you\u2019ll explore Brooklyn, established by the Dutch in the 17th century and now one of the most densely populated and culturally diverse areas of New York. You\u2019ll discover a real sense of history in this former residential and industrial neighborhood that has become one of the city\u2019s most fashionable districts, popular for its lively bars, inventive restaurants, and hipster culture. You\u2019ll see the best of the borough, strolling from its famous bridge through trendy neighborhoods and tree-lined streets to engaging museums, lovely churches, and revitalised performance spaces." +
                "                        <br /> <br />" +
                "                        The walk begins in Manhattan at one of the city\u2019s most iconic sights, the magnificent Brooklyn Bridge. It then crosses into Brooklyn, whose riverfront promenade offers stunning views of the New York skyline, and continues on to trendy Dumbo, the historic Fulton Ferry Landing, Brooklyn Bridge Park, elegant Brooklyn Heights, and the Brooklyn Historical Society, before ending at the New York Transit Museum." +
                "                         <br /> <br />" +
                "                        For more information on the areas covered in the walk, please see <i>pp268\u201385</i> in your guidebook.'" +
                "WHERE wid== 3 AND did==2";
        // Targets wid 3 under did 2. This statement has one extra leading space before its second
        // <br /> block, which is stored along with the rest.
        db.execSQL(query9);
        String query10="UPDATE walks SET name='Upper East Side',long_name='Upper East Side at a Glance',description='<b>Welcome to this DK Eyewitness Travel Guide walk of the Upper East Side.</b> This walk takes in a number of superlatives \u2013 you\u2019ll meander through New York City\u2019s most iconic park, explore the country\u2019s largest museum, and visit the city\u2019s premier shopping street. You\u2019ll also spend time at the aptly named Museum Mile, where many of New York\u2019s other top museums are clustered, and stroll along leafy streets for glimpses of New York\u2019s turn-of-the-20th-century Gilded Age mansions.\n" +
                "                        <br /> <br />" +
                "                        The walk begins at the Frick Collection, and goes on to Fifth Avenue and the Metropolitan Museum of Art, the Met Breuer, and the Neue Galerie, taking in Central Park along the way. It continues on to the serene Church of the Holy Trinity and the Jewish Museum, before ending at Carnegie Hill." +
                "                        <br /> <br />" +
                "                        For more information on the areas covered in the walk, please see <i>pp214\u201333</i> in your guidebook.'" +
                "WHERE wid== 4 AND did==2";
        // The last of the ten statements. They run one after another with no transaction, so a
        // failure partway through leaves the earlier rows already rewritten.
        db.execSQL(query10);
    }

}
