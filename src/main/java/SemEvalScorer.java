/*
 * Scores a submission file of tab-separated key and score lines against a gold file in the same
 * format, using cosine similarity scaled by coverage. main passes both paths to readFile, which
 * must run first because it fills the two maps that calculateCosineSimilarity then reads and
 * reports on. The gold file is read before the test file because a test entry is kept only if its
 * key already appears in gold.
 */
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * Computes cosine similarity between vector of scores
 */
public class SemEvalScorer{

    /**
     * Both maps are keyed by the first tab field and hold scores rounded to whole numbers in the
     * range -5 to 5; a repeated key keeps its last line.
     */
    HashMap<String, Double> testScores, goldScores;

    /** Read the data from files */
    private void readFile(String testData, String goldData){
        String line;
        DecimalFormat df = new DecimalFormat("#.");
        testScores = new HashMap<String, Double>();
        goldScores = new HashMap<String, Double>();
        try{
            FileInputStream fs= new FileInputStream(goldData);
            BufferedReader br = new BufferedReader(new InputStreamReader(fs, "UTF-8"));
            while ((line = br.readLine()) != null) {
                if(line.trim().equals(""))
                    continue;
                // A line with no tab has no pair[1], so the ArrayIndexOutOfBoundsException handler
                // reports a format error and exits.
                String pair[] = line.trim().split("\t");
                // Math.round rounds half up, so "2.5" becomes 3.0 and "-2.5" becomes -2.0, and the
                // warning below fires because the value changed.
                double score = Math.round(Double.parseDouble(pair[1]));
                if(score != Double.parseDouble(pair[1]))
                    System.out.println("Warning: "+pair[1]+" is not Integer, converted to "+df.format(score));
                // The range check uses the rounded value, so 5.4 is kept as 5 while 5.5 becomes 6
                // and is skipped.
                if(score<=5 && score>=-5)
                    goldScores.put(pair[0], score);
                else{
                    System.out.println("Warning: "+score+" is not within range +5 and -5, skipping input!");
                }
            }
            br.close();
            fs.close();
            br=null;
            fs=null;
            System.out.println("Number of Gold entries:: "+goldScores.size());

            fs= new FileInputStream(testData);
            br = new BufferedReader(new InputStreamReader(fs, "UTF-8"));
            while ((line = br.readLine()) != null) {
                if(line.trim().equals(""))
                    continue;
                String pair[] = line.trim().split("\t");
                double score = Math.round(Double.parseDouble(pair[1]));
                if(score != Double.parseDouble(pair[1]))
                    System.out.println("Warning: "+pair[1]+" is not Integer, converted to "+df.format(score));
                if(score<=5 && score>=-5){
                    /** if there is no corresponding gold score for the submitted polarity, we ignore that pair*/
                    if(goldScores.containsKey(pair[0]))
                        testScores.put(pair[0],score);
                }else{
                    System.out.println("Warning: "+score+" is not within range +5 and -5, skipping input!");
                }
            }
            br.close();
            fs.close();
            System.out.println("Number of Submitted entries:: "+testScores.size());
        }catch(IOException | NumberFormatException e){
            System.out.println("Input error!!!!\n"+e.getMessage());
            System.exit(1);
        }catch(ArrayIndexOutOfBoundsException e){
            System.out.println("Data format error!!!!\nData format:: Tweet id\tscore");
            System.exit(1);
        }
    }

    /** Computes cosine similarity between two vectors of scores */
    private void calculateCosineSimilarity(){
        /* squared norms and dot product of the two score vectors */
        double testSquaredNorm = 0.0;
        double goldSquaredNorm = 0.0;
        double dotProduct = 0.0;
        double cosineSimilarity;
        DecimalFormat df = new DecimalFormat("#.####");
        // The cast makes this floating-point division, so kept test entries over gold entries, for
        // example 80 of 100, gives 0.8. That is a penalty of 0.2 and a final score of 0.8 times
        // the cosine.
        Double coverage=(double)testScores.size()/goldScores.size();
        try{
            for(Map.Entry<String, Double> entry : testScores.entrySet()){
                testSquaredNorm = testSquaredNorm + Math.pow(entry.getValue(),2);
                /** If there is no corresponding gold score for the submitted score, we ignore that pair.
                 *  As a result, it contributes zero
                 */
                Double value=goldScores.get(entry.getKey());
                if(value!=null){
                    goldSquaredNorm = goldSquaredNorm + Math.pow(value,2);
                    dotProduct = dotProduct + (entry.getValue()*value);
                }
            }

            // For test {a:2, b:-1} and gold {a:4, b:1}, the dot product is 7 and the norms are
            // sqrt 5 and sqrt 17, giving a cosine of about 0.7593.
            cosineSimilarity=dotProduct/(Math.sqrt(goldSquaredNorm)*Math.sqrt(testSquaredNorm));
            System.out.print("Cosine Similarity Score::"+df.format(cosineSimilarity));
            System.out.print("\t\tPenalty::"+df.format(1-coverage));
            System.out.println("\t\tFinal Score::"+df.format(coverage*cosineSimilarity));
        }catch(Exception e){

        }
    }

    public static void main(String args[]){
        String testData, goldData;

        if(args.length<2){
            System.out.println("Wrong input format!!!!!\nInput format:: java CosineSimilarity #goldFile #testfile");
            return;
        }else{
            // The gold path comes first on the command line, but readFile takes the test path
            // first, so the two are swapped at the call.
            goldData=args[0];
            testData=args[1];
        }

        SemEvalScorer cs = new SemEvalScorer();
        /* reading the file */
        cs.readFile(testData, goldData);
        /* calculating cosine similarity */
        cs.calculateCosineSimilarity();
    }

}
