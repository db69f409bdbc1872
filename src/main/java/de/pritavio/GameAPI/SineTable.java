/*
 * Looks up whole-degree angles in a 91-entry table for 0 to 90, mapping other angles onto it by
 * symmetry and sign.
 */
package de.pritavio.GameAPI;

public class SineTable {

	private static int[] sineTable = {
	    0, 17, 35, 52, 70, 87, 105, 122, 139, 156, 
		174, 191, 208, 225, 242, 259, 276, 292, 309, 326, 
		342, 358, 375, 391, 407, 423, 438, 454, 469, 485, 
		500, 515, 530, 545, 559, 574, 588, 602, 616, 629,
		643, 656, 669, 682, 695, 707, 719, 731, 743, 755, 
		766, 777, 788, 799, 809, 819, 829, 839, 848, 857, 
		866, 875, 883, 891, 899, 906, 914, 921, 927, 934, 
		940, 946, 951, 956, 961, 966, 970, 974, 978, 982, 
		985, 988, 990, 993, 995, 996, 998, 999, 999, 1000, 
		1000 };
	
	
	
	public static int sin(int angle) {
		// E.g. -30 becomes 330.
		if(angle < 0) angle = 360+angle%360;
		
		// E.g. 100 reads entry 80, 200 returns negated entry 20, 330 negated entry 30.
		if(angle <= 90) return sineTable[angle];
    	else if(angle > 90 && angle <= 180)  return sineTable[180 - angle];
    	else if(angle > 180 && angle <= 270) return -sineTable[angle-180];
    	else if(angle > 270 && angle <= 360) return -sineTable[360 - angle];
    	
    	// Angles over 360 recurse, e.g. 400 gives 40's result.
    	return sin(angle-360);
	}
}
