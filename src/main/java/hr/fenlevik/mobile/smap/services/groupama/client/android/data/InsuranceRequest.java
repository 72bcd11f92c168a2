/*
 * Carries nineteen values, five headline fields followed by seven age slots and seven covvaccin
 * slots, between Android components as a Parcelable. Callers fill it through setters,
 * writeToParcel flattens the fields in a fixed order, and the Parcel constructor, reached through
 * CREATOR, reads them back in that same order. toString prints every field as a flat JSON-style
 * object. The class applies no checks, so any Integer, String or null a setter gets is kept and
 * passed on as given.
 */
package hr.fenlevik.mobile.smap.services.groupama.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class InsuranceRequest implements Parcelable {

    /**
     * Boxed Integers, so a value never set stays null rather than 0, and toString prints it as
     * null.
     */
    private Integer dest, scop;
    private String datain, datasf, pachet;
    /**
     * Seven numbered slots, each set and read on its own; the class does not tie how many are
     * filled to any other field.
     */
    private Integer age1, age2, age3, age4, age5, age6, age7;
    /**
     * Numbered 1 to 7 like the age slots; neither set is checked or linked by this class.
     */
    private Integer covvaccin1, covvaccin2, covvaccin3, covvaccin4, covvaccin5, covvaccin6, covvaccin7;

    /**
     * Leaves all nineteen fields null until the setters fill them.
     */
    public InsuranceRequest() {
    }

    public void setAge1(Integer age1) {
        this.age1 = age1;
    }

    public void setAge2(Integer age2) {
        this.age2 = age2;
    }

    public void setAge3(Integer age3) {
        this.age3 = age3;
    }

    public void setAge4(Integer age4) {
        this.age4 = age4;
    }

    public void setAge5(Integer age5) {
        this.age5 = age5;
    }

    public void setAge6(Integer age6) {
        this.age6 = age6;
    }

    public void setAge7(Integer age7) {
        this.age7 = age7;
    }

    public void setCovvaccin1(Integer covvaccin1) {
        this.covvaccin1 = covvaccin1;
    }

    public void setCovvaccin2(Integer covvaccin2) {
        this.covvaccin2 = covvaccin2;
    }

    public void setCovvaccin3(Integer covvaccin3) {
        this.covvaccin3 = covvaccin3;
    }

    public void setCovvaccin4(Integer covvaccin4) {
        this.covvaccin4 = covvaccin4;
    }

    public void setCovvaccin5(Integer covvaccin5) {
        this.covvaccin5 = covvaccin5;
    }

    public void setCovvaccin6(Integer covvaccin6) {
        this.covvaccin6 = covvaccin6;
    }

    public void setCovvaccin7(Integer covvaccin7) {
        this.covvaccin7 = covvaccin7;
    }

    public void setDatain(String datain) {
        this.datain = datain;
    }

    public void setDatasf(String datasf) {
        this.datasf = datasf;
    }

    public void setDest(Integer dest) {
        this.dest = dest;
    }

    public void setPachet(String pachet) {
        this.pachet = pachet;
    }

    public void setScop(Integer scop) {
        this.scop = scop;
    }

    public Integer getAge1() {
        return age1;
    }

    public Integer getAge2() {
        return age2;
    }

    public Integer getAge3() {
        return age3;
    }

    public Integer getAge4() {
        return age4;
    }

    public Integer getAge5() {
        return age5;
    }

    public Integer getAge6() {
        return age6;
    }

    public Integer getAge7() {
        return age7;
    }

    public Integer getCovvaccin1() {
        return covvaccin1;
    }

    public Integer getCovvaccin2() {
        return covvaccin2;
    }

    public Integer getCovvaccin3() {
        return covvaccin3;
    }

    public Integer getCovvaccin4() {
        return covvaccin4;
    }

    public Integer getCovvaccin5() {
        return covvaccin5;
    }

    public Integer getCovvaccin6() {
        return covvaccin6;
    }

    public Integer getCovvaccin7() {
        return covvaccin7;
    }

    public String getDatain() {
        return datain;
    }

    public String getDatasf() {
        return datasf;
    }

    public Integer getDest() {
        return dest;
    }

    public String getPachet() {
        return pachet;
    }

    public Integer getScop() {
        return scop;
    }

    public InsuranceRequest(Parcel parcel) {
        // Reads in exactly the order writeToParcel writes: dest, datain, datasf, scop, pachet,
        // then age1 to age7, then covvaccin1 to covvaccin7. Reordering either method, or adding a
        // field to only one of them, shifts every later read, and a cast hitting a value of the
        // wrong type throws ClassCastException.
        dest = (Integer)ParcelSerializer.readObject(parcel);
        datain = (String)ParcelSerializer.readObject(parcel);
        datasf = (String)ParcelSerializer.readObject(parcel);
        scop = (Integer)ParcelSerializer.readObject(parcel);
        pachet = (String)ParcelSerializer.readObject(parcel);
        age1 = (Integer)ParcelSerializer.readObject(parcel);
        age2 = (Integer)ParcelSerializer.readObject(parcel);
        age3 = (Integer)ParcelSerializer.readObject(parcel);
        age4 = (Integer)ParcelSerializer.readObject(parcel);
        age5 = (Integer)ParcelSerializer.readObject(parcel);
        age6 = (Integer)ParcelSerializer.readObject(parcel);
        age7 = (Integer)ParcelSerializer.readObject(parcel);
        covvaccin1 = (Integer)ParcelSerializer.readObject(parcel);
        covvaccin2 = (Integer)ParcelSerializer.readObject(parcel);
        covvaccin3 = (Integer)ParcelSerializer.readObject(parcel);
        covvaccin4 = (Integer)ParcelSerializer.readObject(parcel);
        covvaccin5 = (Integer)ParcelSerializer.readObject(parcel);
        covvaccin6 = (Integer)ParcelSerializer.readObject(parcel);
        covvaccin7 = (Integer)ParcelSerializer.readObject(parcel);
    }

    /**
     * Android looks up this public static field by name when rebuilding instances; it only
     * delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<InsuranceRequest> CREATOR = new Parcelable.Creator<InsuranceRequest>() {
        public InsuranceRequest createFromParcel(Parcel parcel) {
            return new InsuranceRequest(parcel);
        }

        public InsuranceRequest[] newArray(int size) {
            return new InsuranceRequest[size];
        }
    };

    @Override
    public String toString() {

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("{");
        // Integer fields go in through their getters without quotes, so dest 2 prints "dest":2 and
        // an unset dest prints "dest":null. String fields are quoted when present and print bare
        // null when absent.
        stringBuilder.append("\"").append("dest").append("\":").append(getDest());
        stringBuilder.append(",");
        stringBuilder.append("\"").append("datain").append("\":").append(datain != null ? "\"" + datain + "\"" : null);
        stringBuilder.append(",");
        stringBuilder.append("\"").append("datasf").append("\":").append(datasf != null ? "\"" + datasf + "\"" : null);
        stringBuilder.append(",");
        stringBuilder.append("\"").append("scop").append("\":").append(getScop());
        stringBuilder.append(",");
        stringBuilder.append("\"").append("pachet").append("\":").append(pachet != null ? "\"" + pachet + "\"" : null);
        stringBuilder.append(",");
        // The age and covvaccin entries follow in numeric order, each after a comma, so the result
        // is one flat object of nineteen keys with no comma before the closing brace.
        stringBuilder.append("\"").append("age1").append("\":").append(getAge1());
        stringBuilder.append(",");
        stringBuilder.append("\"").append("age2").append("\":").append(getAge2());
        stringBuilder.append(",");
        stringBuilder.append("\"").append("age3").append("\":").append(getAge3());
        stringBuilder.append(",");
        stringBuilder.append("\"").append("age4").append("\":").append(getAge4());
        stringBuilder.append(",");
        stringBuilder.append("\"").append("age5").append("\":").append(getAge5());
        stringBuilder.append(",");
        stringBuilder.append("\"").append("age6").append("\":").append(getAge6());
        stringBuilder.append(",");
        stringBuilder.append("\"").append("age7").append("\":").append(getAge7());
        stringBuilder.append(",");
        stringBuilder.append("\"").append("covvaccin1").append("\":").append(getCovvaccin1());
        stringBuilder.append(",");
        stringBuilder.append("\"").append("covvaccin2").append("\":").append(getCovvaccin2());
        stringBuilder.append(",");
        stringBuilder.append("\"").append("covvaccin3").append("\":").append(getCovvaccin3());
        stringBuilder.append(",");
        stringBuilder.append("\"").append("covvaccin4").append("\":").append(getCovvaccin4());
        stringBuilder.append(",");
        stringBuilder.append("\"").append("covvaccin5").append("\":").append(getCovvaccin5());
        stringBuilder.append(",");
        stringBuilder.append("\"").append("covvaccin6").append("\":").append(getCovvaccin6());
        stringBuilder.append(",");
        stringBuilder.append("\"").append("covvaccin7").append("\":").append(getCovvaccin7());
        stringBuilder.append("}");

        return stringBuilder.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // this. is required because the Parcel parameter is also named dest and hides the field;
        // without it the Parcel itself would be passed as the value. The order of these nineteen
        // writes is the order the Parcel constructor reads in.
        ParcelSerializer.writeObject(dest, this.dest);
        ParcelSerializer.writeObject(dest, this.datain);
        ParcelSerializer.writeObject(dest, this.datasf);
        ParcelSerializer.writeObject(dest, this.scop);
        ParcelSerializer.writeObject(dest, this.pachet);
        ParcelSerializer.writeObject(dest, this.age1);
        ParcelSerializer.writeObject(dest, this.age2);
        ParcelSerializer.writeObject(dest, this.age3);
        ParcelSerializer.writeObject(dest, this.age4);
        ParcelSerializer.writeObject(dest, this.age5);
        ParcelSerializer.writeObject(dest, this.age6);
        ParcelSerializer.writeObject(dest, this.age7);
        ParcelSerializer.writeObject(dest, this.covvaccin1);
        ParcelSerializer.writeObject(dest, this.covvaccin2);
        ParcelSerializer.writeObject(dest, this.covvaccin3);
        ParcelSerializer.writeObject(dest, this.covvaccin4);
        ParcelSerializer.writeObject(dest, this.covvaccin5);
        ParcelSerializer.writeObject(dest, this.covvaccin6);
        ParcelSerializer.writeObject(dest, this.covvaccin7);
    }

    @Override
    public int describeContents() {
        // Zero: the flattened form holds no file descriptors.
        return 0;
    }
}
