package hr.telleza.android.tokenbasesdk.dataModel;

/**
 * Jednostavan, generički i nepromjenjiv par objekata odnosno vrijednost objekata.
 *
 * @param <V1> tip prvog objekta
 * @param <V2> tip drugog objekta
 */
public final class Pair2<V1, V2> {

    /**
     * Stvara novi par sa predanim vrijednostima objekata.
     *
     * @param v1 prva vrijednost objekta
     * @param v2 druga vrijednost objekta
     */
    public Pair2(final V1 v1, final V2 v2) {
        first = v1;
        second = v2;
    }

    /**
     * Vraća vrijednost prvog objekta
     *
     * @return vrijednost prvog objekta
     */
    public V1 getFirst() {
        return first;
    }

    /**
     * Vraća vrijednost drugog objekta
     *
     * @return vrijednost drugog objekta
     */
    public V2 getSecond() {
        return second;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final Pair2 pair = (Pair2) o;

        if (first != null ? !first.equals(pair.first) : pair.first != null)
            return false;
        if (second != null ? !second.equals(pair.second) : pair.second != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = first != null ? first.hashCode() : 0;
        result = 31 * result + (second != null ? second.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Pair{" +
                "first=" + first +
                ", second=" + second +
                '}';
    }

    private final V1 first;
    private final V2 second;
}
