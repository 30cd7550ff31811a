package com.lorvitro.device.domini.model;

/**
 * Per-sample measurement helpers. period and detRiseFall share state, x1..y2, xcomp, riseOk and
 * fallOk, so one instance should run only one of them between calls to functionInit. Results come
 * back in reused arrays that the next call overwrites.
 */
public class MathOscObject {

    private int state;
    /**
     * Sentinels for the running max and min. Samples are assumed to lie within ±10000000, and a
     * max or min over no samples returns the sentinel.
     */
    private double function_max=-10000000;
    private double function_min=10000000;
    private double function_pic_to_pic=0;
    private double function_sum=0;
    private double function_sqr_sum=0;
    private double function_aver=0;
    private double function_sqr_aver=0;
    private double function_disp=0;
    private double function_rms=0;
    
    private int n_samples_actual=0;
    private int i_data = 0;
    private int st=0;
    private double x1=0, y1=0, x2=0, y2=0, b=0, f1=0, f2=0, c=0, xcomp=0, xcomp1=0, xcomp2=0, period1=0, duty=0, duty1=0;
    private boolean riseOk=false, fallOk=false;
    private int i_periodH=0, i_fall=0, i_period=0;
    private double halfPeriod=0;
                
    private double [] dataMath = new double [10]; //ready,min,max,vpp,aver,sqrAver,rms,disp,sqrt(disp),sigma
    private double [] dataPeriod = new double[4];
    private double [] dataComp = new double[2];
        
    /**
     * riseOk, fallOk and xcomp1 are not cleared here. state=0 makes the next period or detRiseFall
     * call clear the flags.
     */
    public void functionInit() { //init all variables function for new process
        function_max=-10000000;
        function_min=10000000;
        function_pic_to_pic=0;
        function_sum=0;
        function_sqr_sum=0;
        function_aver=0;
        function_sqr_aver=0;
        function_disp=0;
        function_rms=0;
        n_samples_actual=0;
        x1=0;
        x2=0;
        y1=0;
        y2=0;
        i_data=0; //for period
        period1=0;
        halfPeriod=0;
        i_period=0;
        i_periodH=0;
        duty1=0;
        i_fall=0;
        state=0;
    }
    
    public double fMax(double xi) { //xi is last value
        if(xi > function_max) { 
           function_max = xi;
        }
        return function_max;        
    }
     
    /**
     * Resets the running max, so later fMax(xi) calls continue from this range's result. start is
     * inclusive and end exclusive.
     */
    public double fMax(double [] x, int start, int end) { //x is vector, start and end - range         
        function_max = -10000000;
        for(int i=start; i < end; i++) {
            double xf1 = x[i];
            if(xf1 > function_max)  function_max = xf1;
        }
        return function_max;        
    }

    public double fMin(double xi) {
        if(xi < function_min) { 
           function_min = xi;
        }
        return function_min;        
    }
     
    public double fMin(double [] x, int start, int end) {         
        function_min = 10000000;
        for(int i=start; i < end; i++) {
            double xf1 = x[i];
            if(xf1 < function_min)  function_min = xf1;
        }
        return function_min;        
    }
     
    public double fPicToPic(double min, double max) {
        function_pic_to_pic = max - min;
        return function_pic_to_pic;        
    }
    
    /**
     * The layout here is [0]=min, [1]=max, [2]=vpp. fStatisticFunctions puts min in [1] instead,
     * and both use the same dataMath array.
     */
    public double [] fMinMaxVpp(double [] x, int start, int end) {         
        dataMath[1] = -10000000;
        dataMath[0] = 10000000;
        for(int i=start; i < end; i++) {
            double xf1 = x[i];
            if(xf1 < dataMath[0])  dataMath[0] = xf1;
            double xf2 = x[i];
            if(xf2 > dataMath[1])  dataMath[1] = xf2;
        }
        dataMath[2] = dataMath[1] - dataMath[0]; 
        return dataMath;        
    }

    public double fSum(double xi) {
        function_sum += xi;       
        return function_sum;        
    }
    
    public double fSqrSum(double xi) {
        function_sqr_sum += xi*xi;       
        return function_sqr_sum;        
    }
        
    /**
     * n=0 raises no exception: the double division gives Infinity or NaN.
     */
    public double fAver(double x, int n) {
        function_aver = x / n;
        return function_aver;        
    }    
    
    public double fSqrAver(double sqrs, int n) {
        function_sqr_aver = sqrs / n;
        return function_sqr_aver;        
    }
    
    public double fDisp(double aver, double sqrAver) {
        function_disp = sqrAver - aver*aver;
        return function_disp;        
    }
    
    public double frms(double sqr) {
        function_rms = Math.sqrt(sqr);
        return function_rms;        
    }
      
    /**
     * Accumulates statistics of the samples until discreet samples are collected.
     * @param x - last sample value
     * @param discreet - buffer sample length
     * @return when discreet samples are collected: 0-ready (1), 1-min, 2-max, 3-vpp, 4-aver, 5-sqrAver,
     * 6-rms, 7-disp, 8-sqrt(disp), 9-sigma; else [0]=0 and [2]..[9]=0
     */
    public double [] fStatisticFunctions(double x, int discreet) { //x is last value, discreet = sample length
        n_samples_actual++;
        function_sum += x;  
        function_sqr_sum += x*x;
        // min and max are not reset after a block, so they cover every sample since functionInit.
        if(x < function_min) function_min = x;           
        if(x > function_max) function_max = x; 
        // Ready only when the count equals discreet exactly, so discreet <= 0 never completes.
        // Example with discreet=4 and samples 1,2,3,4: aver 2.5, sqrAver 7.5, rms 2.739, disp
        // 1.25, sqrt(disp) 1.118, sigma sqrt(1.25*4/3) = 1.291.
        if (n_samples_actual==discreet) { //calculate or accumulate
            dataMath[0]=1;
            dataMath[1] = function_min;
            dataMath[2] = function_max;                        
            dataMath[3] = dataMath[2] - dataMath[1]; 
            dataMath[4] = function_sum / discreet;
            dataMath[5] = function_sqr_sum / discreet;
            dataMath[6] = Math.sqrt(dataMath[5]);
            dataMath[7] = dataMath[5] - dataMath[4]*dataMath[4]; 
            dataMath[8] = Math.sqrt((dataMath[7]));
            // Sample standard deviation through the n/(n-1) correction. discreet=1 gives 0/0, so
            // NaN.
            dataMath[9] = Math.sqrt((dataMath[7]*discreet)/(discreet-1));
            n_samples_actual=0;
            function_sum=0;  
            function_sqr_sum=0; 
            return dataMath;
       }
       else {
           // dataMath[1] keeps the last min between blocks.
           dataMath[0]=0; dataMath[2]=0;   dataMath[3]=0;    
           dataMath[4]=0; 
           dataMath[5]=0;
           dataMath[6]=0;
           dataMath[7]=0; 
           dataMath[8]=0;
           dataMath[9]=0;
            return dataMath;
       }  
        
    }

    /**
     * calculate period and duty for range of last values or accumulate
     * @param y - current sample value
     * @param x - current sample time
     * @param discreet - buffer sample length
     * @param level - threshold level of the fronts
     * @param per - hysteresis from the level before a front is searched
     * @return [0] 0 - accumulate, 1 - last values, [1] - period, [2] - duty
     */
    public double [] period(double y, double x, int discreet, double level, double per) {         
        // Only functionInit resets i_data, so a result is produced once, at call number discreet.
        // A later block needs functionInit first.
        i_data++; //increment of data
        // States: 0 records the first sample, 1 waits until the signal is more than per away from
        // level, 2 waits for an upward crossing and 3 for a downward one. Every counted crossing
        // returns to 1, so the hysteresis must be passed again before the next front.
        switch(state) { //state system
            case 0: 
                dataPeriod[0]=0; //init first point of period and duty
                x2 = x;
                y2 = y;
                state = 1; //next state
                riseOk = false;
                fallOk = false;
                break;
            case 1:         
                x1 = x2;
                y1 = y2;
                x2 = x;
                y2 = y; 
                if(y - level > per) state = 3; //filter on and up front
                else if(level - y > per) state = 2; //filter on and down front
                break;
            case 2:
               x1 = x2;
               y1 = y2;
               x2 = x;
               y2 = y; 
               if (y > level) { //check data before present state
                   // Linear interpolation between the last two samples gives the crossing time.
                   // Example: (0,0) to (1,2) with level 1 gives b=2, c=0, xcomp=0.5. The two
                   // sample times must differ.
                   b = (y2-y1)/(x2-x1); //calc b and c of regresion method
                   c = y2 - b*x2;
                   xcomp = (level-c)/b;
                   riseOk = true;//active after up front
                   if(fallOk) { //if both front, check period and half period
                               xcomp2 = xcomp;
                               if (riseOk) {
                                    i_periodH++;
                                    halfPeriod += Math.abs(xcomp-xcomp1); //accumulate
                                    // Two half periods make one full period, from a front to the
                                    // next front of the same kind.
                                    if(i_periodH==2) { //periods of impulse, not front to front
                                        i_period++;
                                        period1 += halfPeriod;
                                        halfPeriod=0;
                                        i_periodH=0;
                                    }
                                    state = 1; //next state
                                    xcomp1 = xcomp2;
                                }                                
                   }
                   else {
                       // The first front only stores its time. Measuring starts at the next
                       // opposite front.
                       state = 1; //next state
                       xcomp1 = xcomp;
                   }
               }
               break;
            case 3: 
                x1 = x2;
                y1 = y2;
                x2 = x;
                y2 = y; 
                if (y < level) {
                    b = (y2-y1)/(x2-x1); //calc b and c of regresion method
                    c = y2 - b*x2;
                    xcomp = (level-c)/b;                  
                    fallOk = true;                  
                    if(riseOk) {
                        xcomp2 = xcomp;
                        if (fallOk) {
                            i_periodH++;
                            halfPeriod += Math.abs(xcomp-xcomp1);
                            // On a fall after a rise, xcomp1 holds the rise time, so this adds the
                            // pulse's high time.
                            duty1 += Math.abs(xcomp2-xcomp1);
                            i_fall++; 
                            if(i_periodH==2) {                  
                                i_period++;
                                period1 += halfPeriod;
                                halfPeriod=0;
                                i_periodH=0;
                            }
                            state = 1;
                            xcomp1 = xcomp2;
                        }                                
                   }
                   else {
                       state = 1;
                       xcomp1 = xcomp;
                   }
                }
                break;
        }
        if (i_data == discreet) { //one time generate array result and output
            dataPeriod[0]=1; //calculation complete
            if (i_period ==0) { //no period found
                dataPeriod[1]=0;
                dataPeriod[2]=0;
            } 
            else {
                dataPeriod[1] = period1 / i_period; 
                // Halves alternate rise and fall, so every counted period includes a fall and
                // i_fall is nonzero here. Example: a mean high time of 3 and a period of 10 give a
                // duty of 30.
                dataPeriod[2] = (duty1/i_fall) / dataPeriod[1] *100; //duty
            }
            
            // Only period1 and state reset. halfPeriod, i_period, duty1 and i_fall keep
            // accumulating until functionInit.
            period1=0;   //init for new cycle
            state=0;
            return dataPeriod; //return 1
        }
        else {
            dataPeriod[0]=0; //accumulate, before sample end
            dataPeriod[1]=0;
            dataPeriod[2]=0;
            return dataPeriod; //return 0, accumulate
        }
    }  
    
    /**
     * detect the time of a rise or fall front through the level
     * @param front - 1 searches a rise front, 2 searches a fall front
     * @param y - current sample value
     * @param x - current sample time
     * @param level - threshold level of the front
     * @param per - hysteresis from the level before a front is searched
     * @return [0] 0 - not found, 1 - front found, [1] - time of the front
     */
    public double [] detRiseFall(int front, double y, double x, double level, double per) {  
       switch(state) {
            case 0: 
                dataComp[0]=0; //init first point of period and duty
                dataComp[1]=0; //init first point of period and duty
                x2 = x;
                y2 = y;
                state = 1; //next state
                riseOk = false;
                fallOk = false;
                break;
            case 1: 
                x1 = x2;
                y1 = y2;
                x2 = x;
                y2 = y; 
                // front 1 arms once the signal is more than per below level, then state 2 looks for
                // the rise. front 2 arms above level and looks for the fall. Any other front never
                // arms, so nothing is ever found.
                if (front == 1) { //filter on and down front
                    if(level - y > per) state = 2;
                }
                else if (front == 2) { //filter on and up front
                    if(y - level > per) state = 3;
                }
               break;
            case 2:
               x1 = x2;
               y1 = y2;
               x2 = x;
               y2 = y; 
               if (y > level) { //check data before present state  
                   b = (y2-y1)/(x2-x1); //calc b and c of regresion method
                   c = y2 - b*x2;
                   xcomp = (level-c)/b;
                   riseOk = true; //active after up front
               }
               break;
            case 3: 
                x1 = x2;
                y1 = y2;
                x2 = x;
                y2 = y; 
                if (y < level) {
                    b = (y2-y1)/(x2-x1); //calc b and c of regresion method
                    c = y2 - b*x2;
                    xcomp = (level-c)/b;  
                    fallOk = true;
                }
                break;
       }                
        // A found front resets state to 0. The next call then clears the flags in state 0, reports
        // not found and starts over from a fresh first sample.
        if (riseOk) {
            dataComp[0]=1; 
            dataComp[1]=xcomp;
            period1=0;  
            state=0;
            return dataComp;
        }
        else if (fallOk) {
            dataComp[0]=1; 
            dataComp[1]=xcomp;
            period1=0;  
            state=0;
            return dataComp;
        }
        else {
            dataComp[0]=0; 
            dataComp[1]=0;
            return dataComp;
        }  
    }
         
}
