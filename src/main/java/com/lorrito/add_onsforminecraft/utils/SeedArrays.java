/*
 * Supplies a fixed catalogue of seed entries for display. getSeeds builds a new ArrayList on each
 * call and fills it in source order with 29 SeedItem objects, grouped by version label: nine for
 * "V 1.18", eleven for "V 17.X.X" and nine for "V 16.X.X". getSeedList returns a new empty list
 * and does not read its argument. No state is kept between calls.
 */
package com.lorrito.add_onsforminecraft.utils;

import com.lorrito.add_onsforminecraft.items.SeedItem;

import java.util.ArrayList;

public class SeedArrays {
    /**
     * Each call yields a distinct empty list, so a caller that adds to it changes nothing shared.
     */
    public ArrayList<SeedItem> getSeedList(int MCVERSION){
        ArrayList<SeedItem> seedItemArrayList = new ArrayList<>();
        return seedItemArrayList;
    }

    /**
     * The list is built anew on every call, so callers may sort or filter it freely, and a later
     * call again returns all 29 entries in their original order.
     */
    public ArrayList<SeedItem> getSeeds(){
        // Group order sets list position: indices 0 to 8 hold "V 1.18", 9 to 19 hold "V 17.X.X",
        // and 20 to 28 hold "V 16.X.X".
        ArrayList<SeedItem> seedItemArrayList = new ArrayList<>();

        //Minecraft Bedrock V 1.18
        seedItemArrayList.add(new SeedItem("https://cdn.seedimages.example/playgrounds/images/image_mcbe_16.png", "Lush Cave", "1114478226", "V 1.18"));
        // Each entry passes, in order, an image address, a title, the seed as a string and the
        // version label of its group.
        seedItemArrayList.add(new SeedItem("https://cdn.seedimages.example/playgrounds/images/image_mcbe_17.png", "Tall cliff covered with dark forests", "12345", "V 1.18"));
        seedItemArrayList.add(new SeedItem("https://cdn.seedimages.example/playgrounds/images/image_mcbe_10.png", "Snowy Mountains", "3820", "V 1.18"));
        seedItemArrayList.add(new SeedItem("https://cdn.seedimages.example/playgrounds/images/image_mcbe_11.png", "Small Island", "32", "V 1.18"));
        seedItemArrayList.add(new SeedItem("https://cdn.seedimages.example/playgrounds/images/image_mcbe_12.png", "Cliffs", "816802188", "V 1.18"));
        // Seeds are passed as strings, so a value outside int range, such as 8027300948549384115
        // (which fits only in a long), reaches SeedItem here without any numeric conversion.
        seedItemArrayList.add(new SeedItem("https://cdn.seedimages.example/playgrounds/images/image_mcbe_13.png", "Ice Mountains", "8027300948549384115", "V 1.18"));
        // Negative seeds keep their leading minus sign as part of the string.
        seedItemArrayList.add(new SeedItem("https://cdn.seedimages.example/playgrounds/images/image_mcbe_14.png", "The Goodlands", "-78688046", "V 1.18"));
        seedItemArrayList.add(new SeedItem("https://cdn.seedimages.example/playgrounds/images/image_mcbe_15.png", "Flying Dutchman", "-1743257829", "V 1.18"));
        seedItemArrayList.add(new SeedItem("https://cdn.seedimages.example/playgrounds/images/image_mcbe_9.png", "Cave Mountain Seed", "1947644297", "V 1.18"));

        // Minecraft V 17.X.X
        seedItemArrayList.add(new SeedItem("https://assets2.rockpapershotgun.com/best%20minecraft%20seeds%20-%208638613833825887773.jpg/BROK/resize/660%3E/format/jpg/quality/80/best%20minecraft%20seeds%20-%208638613833825887773.jpg", "Two Villages", "8638613833825887773", "V 17.X.X"));
        // In this group the image addresses contain the seed digits but never a minus sign, as the
        // Nether Rush entry shows for -1654510255.
        seedItemArrayList.add(new SeedItem("https://assets2.rockpapershotgun.com/best%20minecraft%20seeds%20-%203227028068011494221.jpg/BROK/resize/660%3E/format/jpg/quality/80/best%20minecraft%20seeds%20-%203227028068011494221.jpg", "Coastal Village", "3227028068011494221", "V 17.X.X"));
        seedItemArrayList.add(new SeedItem("https://assets2.rockpapershotgun.com/best%20minecraft%20seeds%20-%201777181425785.jpg/BROK/resize/660%3E/format/jpg/quality/80/best%20minecraft%20seeds%20-%201777181425785.jpg", "Forest Village", "1777181425785", "V 17.X.X"));
        seedItemArrayList.add(new SeedItem("https://assets2.rockpapershotgun.com/best%20minecraft%20seeds%20-%2012542.jpg/BROK/resize/660%3E/format/jpg/quality/80/best%20minecraft%20seeds%20-%2012542.jpg", "Savanna and Village", "12542", "V 17.X.X"));
        seedItemArrayList.add(new SeedItem("https://assets2.rockpapershotgun.com/best%20minecraft%20seeds%20-%201654510255.jpg/BROK/resize/660%3E/format/jpg/quality/80/best%20minecraft%20seeds%20-%201654510255.jpg", "Nether Rush", "-1654510255", "V 17.X.X"));
        seedItemArrayList.add(new SeedItem("https://assets2.rockpapershotgun.com/best%20minecraft%20seeds%20-%202327370183894455166.jpg/BROK/resize/660%3E/format/jpg/quality/80/best%20minecraft%20seeds%20-%202327370183894455166.jpg", "Pillager Outpost", "2327370183894455166", "V 17.X.X"));
        seedItemArrayList.add(new SeedItem("https://assets2.rockpapershotgun.com/best%20minecraft%20seeds%20-%203427891657823464.jpg/BROK/resize/660%3E/format/jpg/quality/80/best%20minecraft%20seeds%20-%203427891657823464.jpg", "Beautiful Forest Hills", "3427891657823464", "V 17.X.X"));
        seedItemArrayList.add(new SeedItem("https://assets2.rockpapershotgun.com/best%20minecraft%20seeds%20-%209816485297234.jpg/BROK/resize/660%3E/format/jpg/quality/80/best%20minecraft%20seeds%20-%209816485297234.jpg", "Riverside Sunflower Plains", "9816485297234", "V 17.X.X"));
        seedItemArrayList.add(new SeedItem("https://assets2.rockpapershotgun.com/best%20minecraft%20seeds%20-%20321708923.jpg/BROK/resize/660%3E/format/jpg/quality/80/best%20minecraft%20seeds%20-%20321708923.jpg", "Extreme Hills Lavafall", "321708923", "V 17.X.X"));
        seedItemArrayList.add(new SeedItem("https://assets2.rockpapershotgun.com/best%20minecraft%20seeds%20-%204186746847636013829.jpg/BROK/resize/660%3E/format/jpg/quality/80/best%20minecraft%20seeds%20-%204186746847636013829.jpg", "Ice Spikes", "-4186746847636013829", "V 17.X.X"));
        // Last entry of the "V 17.X.X" group, at index 19.
        seedItemArrayList.add(new SeedItem("https://assets2.rockpapershotgun.com/best%20minecraft%20seeds%20-%208427444967367737379.jpg/BROK/resize/660%3E/format/jpg/quality/80/best%20minecraft%20seeds%20-%208427444967367737379.jpg", "Mesa and Cave Spiders", "-8427444967367737379", "V 17.X.X"));

        // Minecraft V 16.X.X
        seedItemArrayList.add(new SeedItem("https://progameguides.com/wp-content/uploads/2020/12/Screenshot_764-900x505.jpg", "Plain and Simple", "1465110291", "V 16.X.X"));
        // Index 21; this group starts at index 20 with the entry above.
        seedItemArrayList.add(new SeedItem("https://progameguides.com/wp-content/uploads/2020/12/Screenshot_765-900x446.jpg", "The Cult Village", "-1636135049", "V 16.X.X"));
        seedItemArrayList.add(new SeedItem("https://progameguides.com/wp-content/uploads/2020/09/Screenshot_586-900x456.png", "The Fortress of Solitude", "1669737730", "V 16.X.X"));
        seedItemArrayList.add(new SeedItem("https://progameguides.com/wp-content/uploads/2020/12/Screenshot_589-900x510.png", "The Return of the King", "2011429558", "V 16.X.X"));
        seedItemArrayList.add(new SeedItem("https://progameguides.com/wp-content/uploads/2020/12/Screenshot_239-900x490.png", "Mesa So Alone", "-1479345304", "V 16.X.X"));
        // Titles are not unique: this entry and the one above both read "Mesa So Alone" but carry
        // different seeds, so only the seed tells them apart.
        seedItemArrayList.add(new SeedItem("https://progameguides.com/wp-content/uploads/2020/12/Screenshot_238-900x494.png", "Mesa So Alone", "770405633", "V 16.X.X"));
        seedItemArrayList.add(new SeedItem("https://progameguides.com/wp-content/uploads/2020/12/minecraftPEFeb2-900x521.png", "Hell Froze Over", "1537846859", "V 16.X.X"));
        seedItemArrayList.add(new SeedItem("https://progameguides.com/wp-content/uploads/2020/12/minecraftPEFeb-900x482.png", "The Great Ravine Plateau", "-1480991327", "V 16.X.X"));
        // Final entry, at index 28, making 29 in all.
        seedItemArrayList.add(new SeedItem("https://progameguides.com/wp-content/uploads/2020/12/Screenshot_15-900x506.png", "The Ravine Glitch", "1669320484", "V 16.X.X"));

        // The list is returned without copying or wrapping, so the caller owns it outright.
        return seedItemArrayList;
    }
}
