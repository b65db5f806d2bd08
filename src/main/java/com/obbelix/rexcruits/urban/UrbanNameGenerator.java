/*
 * Builds settlement names deterministically from a world seed and a chunk position. generate mixes
 * both into a Random seed and joins one drawn prefix to one drawn suffix. fullDisplayName then
 * puts a tier's display name in front of a stored place name.
 */
package com.obbelix.rexcruits.urban;

import java.util.List;
import java.util.Random;

import net.minecraft.world.level.ChunkPos;

public final class UrbanNameGenerator {

    /**
     * 64 entries; with the 48 suffixes this gives 3072 possible names. Adding, removing or
     * reordering entries in either list changes the name that existing seeds produce.
     */
    private static final List<String> PREFIXES = List.of(
            "Emerald","Gold","Iron","Nether","Tundra",
            "Oak","River","Stone","Crystal","Shadow",
            "Silver","Copper","Amber","Jade","Ruby",
            "Sapphire","Dragon","Wolf","Fox","Bear",
            "Eagle","Raven","Lotus","Bamboo","Sakura",
            "Maple","Pine","Cedar","Mist","Frost",
            "Sun","Moon","Star","Storm","Thunder",
            "Wind","Flame","Ash","Coal","Quartz",
            "Prism","Obsidian","Coral","Pearl","Ivory",
            "Honey","Wheat","Melon","Cherry","Birch",
            "Spruce","Dark","Bright","Hollow","Ridge",
            "Vale","North","South","East","West",
            "Grand","Little","Red","Blue"
    );

    private static final List<String> SUFFIXES = List.of(
            "shire","hill","peak","town","ford",
            "haven","burg","wick","stead","field",
            "grove","wood","mere","brook","fall",
            "gate","keep","hold","reach","crest",
            "point","bay","port","landing","dale",
            "glen","moor","fen","coast","shore",
            "isle","rock","mura","oka","kawa",
            "yama","sato","machi","minato","tani",
            "cheng","cun","zhen","bridge","market",
            "plaza","watch","ward"
    );

    public static String generate(long worldSeed, ChunkPos center) {

        // Each int coordinate is widened to long before the multiply, so the products cannot
        // overflow int. The two different multipliers make swapped coordinates such as (3,5) and
        // (5,3) give different seeds, while chunk (0,0) leaves the world seed unchanged.
        long seed =
                worldSeed
                        ^ (center.f_45578_ * 341873128712L)
                        ^ (center.f_45579_ * 132897987541L);

        Random rng = new Random(seed);

        // The prefix must be drawn before the suffix, since both come from the same Random;
        // swapping the two draws would rename every settlement.
        String prefix =
                PREFIXES.get(
                        rng.nextInt(PREFIXES.size())
                );

        String suffix =
                SUFFIXES.get(
                        rng.nextInt(SUFFIXES.size())
                );

        return prefix + suffix;
    }

    public static String fullDisplayName(
            UrbanSettlementTier tier,
            String placeName
    ) {
        // A null or blank name yields just the tier name, e.g. "Town"; otherwise TOWN with
        // "Emeraldshire" gives "Town of Emeraldshire".
        if (placeName == null || placeName.isBlank()) {
            return tier.getDisplayName();
        }

        return tier.getDisplayName()
                + " of "
                + placeName;
    }

    private UrbanNameGenerator() {

    }
}
