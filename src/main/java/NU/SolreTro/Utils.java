package NU.SolreTro;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class Utils {
    /**
     * Cuts every run of a block repeated back to back to its first numberOfBlocksToKeep copies.
     * From each position, block lengths are tried from min to max, and the first length whose block
     * repeats more than numberOfBlocksToKeep times in a row wins. Example with 2 kept: A A A A B
     * gives A A B, and A B A B A B C gives A B A B C.
     */
    public static List<EventRecord_NormalTest> phfTracePreProcess(List<EventRecord_NormalTest> records,
            int minLengthOfConsecutiveBlock, int maxLengthOfConsecutiveBlock, int numberOfBlocksToKeep,
            boolean withParameter) {
        List<EventRecord_NormalTest> result = new ArrayList<>();
        int pos = 0;
        while (pos < records.size()) {
            int skipTo = -1;
            for (int len = minLengthOfConsecutiveBlock; len <= maxLengthOfConsecutiveBlock
                    && pos + len * (numberOfBlocksToKeep + 1) <= records.size(); len++) {
                int copies = 1;
                while (pos + (copies + 1) * len <= records.size()
                        && sameBlock(records, pos, pos + copies * len, len, withParameter)) {
                    copies++;
                }
                if (copies > numberOfBlocksToKeep) {
                    result.addAll(records.subList(pos, pos + numberOfBlocksToKeep * len));
                    skipTo = pos + copies * len;
                    break;
                }
            }
            if (skipTo < 0) {
                result.add(records.get(pos));
                skipTo = pos + 1;
            }
            pos = skipTo;
        }
        return result;
    }

    private static boolean sameBlock(List<EventRecord_NormalTest> records, int first, int second, int len,
            boolean withParameter) {
        for (int i = 0; i < len; i++) {
            EventRecord_NormalTest a = records.get(first + i);
            EventRecord_NormalTest b = records.get(second + i);
            if (!Objects.equals(a.eventType, b.eventType)
                    || (withParameter && !Objects.equals(a.parameter, b.parameter))) {
                return false;
            }
        }
        return true;
    }
}
