/*
 * Holds a fixed table of prize setups, each with pool, fee and kill numbers, an ordered prizes
 * array and a maxKill flag, filled once when the class loads.
 */
package com.beltetra.tunament.admin;

import java.util.ArrayList;
import java.util.List;

public class PrizeConfig {
    public int pool, fee, kill;
    public int[] prizes;
    public boolean maxKill;

    /**
     * Public, mutable and shared by all callers, with indexes following the order of the add calls
     * below.
     */
    public static List<PrizeConfig> configList = new ArrayList<>();

    static {
        // Arrays are stored by reference. The first three entries hold five prizes and the last
        // four hold four.
        configList.add(new PrizeConfig(860, 20, 10, new int[]{90,70,40,30,20}, true));
        configList.add(new PrizeConfig(450, 10, 5, new int[]{50,40,30,20,10}, true));
        configList.add(new PrizeConfig(450, 10, 7, new int[]{35,30,25,20,10}, true));
        configList.add(new PrizeConfig(390, 10, 0, new int[]{160,110,80,40}, false));
        configList.add(new PrizeConfig(570, 15, 0, new int[]{260,160,120,60}, false));
        configList.add(new PrizeConfig(800, 20, 0, new int[]{310,200,160,80}, false));
        configList.add(new PrizeConfig(860, 20, 0, new int[]{310,200,160,80}, false));
    }

    public PrizeConfig(int pool, int fee, int kill, int[] prizes, boolean maxKill) {
        this.pool = pool;
        this.fee = fee;
        this.kill = kill;
        this.prizes = prizes;
        this.maxKill = maxKill;
    }
}
